// Stand-in for ExoPlayer 2.10's ExoPlaybackException: the error handed to onPlayerError.
package com.google.android.exoplayer2;

public final class ExoPlaybackException extends Exception {
    public ExoPlaybackException(Throwable cause) {
        super(cause);
    }
}
