// Stand-in for ExoPlayer 2.10's Format: the fields the code reads.
package com.google.android.exoplayer2;

/**
 * This stub keeps six of the real Format's fields and lacks codecs, frame rate and the others.
 */
public final class Format {
    public final String id;
    public final int bitrate;
    public final String sampleMimeType;
    public final int width;
    public final int height;
    public final String language;

    public Format(String id, int bitrate, String sampleMimeType, int width, int height, String language) {
        this.id = id;
        this.bitrate = bitrate;
        this.sampleMimeType = sampleMimeType;
        this.width = width;
        this.height = height;
        this.language = language;
    }
}
