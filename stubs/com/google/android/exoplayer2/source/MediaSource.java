// Stand-in for ExoPlayer 2.10's MediaSource: holds the media URL that the
// player stand-in (SimpleExoPlayer) opens.
package com.google.android.exoplayer2.source;

import android.net.Uri;

public abstract class MediaSource {
    public final Uri uri;

    protected MediaSource(Uri uri) {
        this.uri = uri;
    }
}
