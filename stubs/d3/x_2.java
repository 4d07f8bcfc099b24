// Stand-in for ExoPlayer 2.10's TrackGroupArray (obfuscated d3.x_2): c = length, d = the groups (get(i) = d[i]).
package d3;

public final class x_2 {
    public final int c;
    public final w[] d;

    public x_2(w... groups) {
        this.c = groups.length;
        this.d = groups;
    }
}
