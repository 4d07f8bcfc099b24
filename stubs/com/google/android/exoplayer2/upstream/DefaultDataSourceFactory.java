// Stand-in for ExoPlayer 2.10's DefaultDataSourceFactory, its (Context, TransferListener, DataSource.Factory)
// ctor; the player stand-in opens URLs itself (stubs.MediaProbe).
package com.google.android.exoplayer2.upstream;

import android.content.Context;

import com.google.android.exoplayer2.ext.okhttp.OkHttpDataSourceFactory;

public final class DefaultDataSourceFactory {
    public DefaultDataSourceFactory(Context context, DefaultBandwidthMeter listener,
            OkHttpDataSourceFactory baseDataSourceFactory) {
    }
}
