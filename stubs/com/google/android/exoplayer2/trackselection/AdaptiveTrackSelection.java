// Stand-in for ExoPlayer 2.10's AdaptiveTrackSelection and its no-arg Factory.
package com.google.android.exoplayer2.trackselection;

public final class AdaptiveTrackSelection {
    public static final class Factory {
        public Factory() {
        }
    }
}
