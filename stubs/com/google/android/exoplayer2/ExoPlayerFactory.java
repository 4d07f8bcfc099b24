// Stand-in for ExoPlayer 2.10's ExoPlayerFactory: newSimpleInstance(Context, RenderersFactory, TrackSelector,
// LoadControl).
package com.google.android.exoplayer2;

import android.content.Context;

import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;

public final class ExoPlayerFactory {
    /**
     * The context, renderers factory and load control are ignored here, unlike in the library.
     */
    public static SimpleExoPlayer newSimpleInstance(Context context, DefaultRenderersFactory renderersFactory,
            DefaultTrackSelector trackSelector, DefaultLoadControl loadControl) {
        return new SimpleExoPlayer(trackSelector);
    }
}
