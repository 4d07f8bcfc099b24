// Stand-in for ExoPlayer 2.10's DefaultRenderersFactory: nothing to render here.
package com.google.android.exoplayer2;

import android.content.Context;

public final class DefaultRenderersFactory {
    public DefaultRenderersFactory(Context context) {
    }
}
