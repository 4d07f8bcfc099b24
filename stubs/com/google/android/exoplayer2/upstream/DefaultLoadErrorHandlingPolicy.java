// Stand-in for ExoPlayer 2.10's DefaultLoadErrorHandlingPolicy.
package com.google.android.exoplayer2.upstream;

public final class DefaultLoadErrorHandlingPolicy {
    public DefaultLoadErrorHandlingPolicy() {
    }
}
