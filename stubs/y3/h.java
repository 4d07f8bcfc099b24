// Stand-in for ExoPlayer 2.10's video.VideoListener (obfuscated y3.h, default methods as in 2.10):
// c = onRenderedFirstFrame, b = onVideoSizeChanged, z = onSurfaceSizeChanged.
package y3;

public interface h {
    default void c() {
    }

    default void b(int width, int height, int unappliedRotationDegrees, float pixelWidthHeightRatio) {
    }

    default void z(int width, int height) {
    }
}
