// Stand-in for ExoPlayer 2.10's PlaybackParameters: only a parameter type of
// onPlaybackParametersChanged.
package com.google.android.exoplayer2;

public final class PlaybackParameters {
}
