// Stand-in for ExoPlayer 2.10's Format (obfuscated f2.w): the fields the code reads, under their obfuscated names.
package f2;

public final class w {
    /** id */
    public final String c;
    /** bitrate */
    public final int g;
    /** sampleMimeType */
    public final String k;
    /** width */
    public final int p;
    /** height */
    public final int q;
    /** language */
    public final String C;

    public w(String id, int bitrate, String sampleMimeType, int width, int height, String language) {
        this.c = id;
        this.g = bitrate;
        this.k = sampleMimeType;
        this.p = width;
        this.q = height;
        this.C = language;
    }
}
