// Stand-in for ExoPlayer 2.10's ProgressiveMediaSource (2.9: ExtractorMediaSource), its
// (uri, dataSourceFactory, extractorsFactory, loadErrorHandlingPolicy, continueLoadingCheckIntervalBytes) ctor.
package com.google.android.exoplayer2.source;

import android.net.Uri;

import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.upstream.DefaultLoadErrorHandlingPolicy;

public final class ProgressiveMediaSource extends MediaSource {
    public ProgressiveMediaSource(Uri uri, DefaultDataSourceFactory dataSourceFactory,
            DefaultExtractorsFactory extractorsFactory, DefaultLoadErrorHandlingPolicy loadErrorHandlingPolicy,
            int continueLoadingCheckIntervalBytes) {
        // Keeps only the URI; ExoPlayer uses the ignored factories and policy to load.
        super(uri);
    }
}
