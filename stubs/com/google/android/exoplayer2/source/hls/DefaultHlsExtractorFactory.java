// Stand-in for ExoPlayer 2.10's DefaultHlsExtractorFactory.
package com.google.android.exoplayer2.source.hls;

public final class DefaultHlsExtractorFactory {
    public DefaultHlsExtractorFactory() {
    }
}
