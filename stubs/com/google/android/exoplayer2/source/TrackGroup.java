// Stand-in for ExoPlayer 2.10's TrackGroup: length and getFormat(i).
package com.google.android.exoplayer2.source;

import com.google.android.exoplayer2.Format;

public final class TrackGroup {
    public final int length;
    private final Format[] formats;

    public TrackGroup(Format... formats) {
        // Accepts zero formats, unlike ExoPlayer, which rejects an empty group.
        this.length = formats.length;
        this.formats = formats;
    }

    public Format getFormat(int index) {
        return formats[index];
    }
}
