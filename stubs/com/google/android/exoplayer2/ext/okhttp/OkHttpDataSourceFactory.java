// Stand-in for ExoPlayer 2.10's ext.okhttp.OkHttpDataSourceFactory, its (Call.Factory) form (the constant user
// agent folded away); the player stand-in opens URLs itself (stubs.MediaProbe).
package com.google.android.exoplayer2.ext.okhttp;

public final class OkHttpDataSourceFactory {
    public OkHttpDataSourceFactory(okhttp3.Call.Factory callFactory) {
    }
}
