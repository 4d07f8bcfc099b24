// Stand-in for ExoPlayer 2.10's HlsMediaSource and its Factory (a = setExtractorFactory, obfuscated i3.c_2 arg):
// holds the playlist URL; the player stand-in reads the playlist's renditions when it opens it.
package com.google.android.exoplayer2.source.hls;

import android.net.Uri;

public final class HlsMediaSource extends d3.a_2 {
    HlsMediaSource(Uri uri) {
        super(uri);
    }

    public static final class Factory {
        public Factory(w3.p dataSourceFactory) {
        }

        public Factory a(i3.c_2 extractorFactory) {
            return this;
        }

        public HlsMediaSource createMediaSource(Uri uri) {
            return new HlsMediaSource(uri);
        }
    }
}
