// Stand-in for ExoPlayer 2.10's TrackGroupArray: length and get(i).
package com.google.android.exoplayer2.source;

/**
 * Unlike ExoPlayer's, it lacks indexOf, isEmpty and EMPTY.
 */
public final class TrackGroupArray {
    public final int length;
    private final TrackGroup[] trackGroups;

    public TrackGroupArray(TrackGroup... trackGroups) {
        this.length = trackGroups.length;
        this.trackGroups = trackGroups;
    }

    public TrackGroup get(int index) {
        return trackGroups[index];
    }
}
