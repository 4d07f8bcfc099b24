// Stand-in for ExoPlayer 2.10's PlaybackParameters (obfuscated f2.d0_2): only a parameter type of
// onPlaybackParametersChanged.
package f2;

public final class d0_2 {
}
