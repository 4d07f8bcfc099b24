// Stand-in for ExoPlayer 2.10's ProgressiveMediaSource (2.9: ExtractorMediaSource; obfuscated d3.q_2), its
// (uri, dataSourceFactory, extractorsFactory, loadErrorHandlingPolicy, continueLoadingCheckIntervalBytes) ctor.
package d3;

import android.net.Uri;

public final class q_2 extends a_2 {
    public q_2(Uri uri, w3.p dataSourceFactory, m2.e_2 extractorsFactory, w3.q_2 loadErrorHandlingPolicy,
            int continueLoadingCheckIntervalBytes) {
        super(uri);
    }
}
