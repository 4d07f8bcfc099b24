// Stand-in for ExoPlayer 2.10's DashMediaSource and its Factory: holds the manifest URL for the player stand-in.
package com.google.android.exoplayer2.source.dash;

import android.net.Uri;

public final class DashMediaSource extends d3.a_2 {
    DashMediaSource(Uri uri) {
        super(uri);
    }

    public static final class Factory {
        public Factory(w3.p dataSourceFactory) {
        }

        public DashMediaSource createMediaSource(Uri uri) {
            return new DashMediaSource(uri);
        }
    }
}
