// Stand-in for ExoPlayer 2.10's Player (obfuscated f2.f0_2) with its EventListener (f0_2.a_2, default methods as
// in 2.10): f = onPlayerStateChanged, m = onPlayerError, B = onTimelineChanged, E = onTracksChanged,
// d = onSeekProcessed, k = onLoadingChanged, l = onPositionDiscontinuity, o = onRepeatModeChanged,
// s = onPlaybackParametersChanged, y = onShuffleModeEnabledChanged.
package f2;

public interface f0_2 {
    interface a_2 {
        default void f(boolean playWhenReady, int playbackState) {
        }

        default void m(h error) {
        }

        default void B(l0_2 timeline, int reason) {
        }

        default void E(d3.x_2 trackGroups, t3.j_2 trackSelections) {
        }

        default void d() {
        }

        default void k(boolean isLoading) {
        }

        default void l(int reason) {
        }

        default void o(int repeatMode) {
        }

        default void s(d0_2 playbackParameters) {
        }

        default void y(boolean shuffleModeEnabled) {
        }
    }
}
