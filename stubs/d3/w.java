// Stand-in for ExoPlayer 2.10's TrackGroup (obfuscated d3.w): c = length, d = the formats (getFormat(i) = d[i]).
package d3;

public final class w {
    public final int c;
    public final f2.w[] d;

    public w(f2.w... formats) {
        this.c = formats.length;
        this.d = formats;
    }
}
