// Stand-in for ExoPlayer 2.10's MappingTrackSelector: getCurrentMappedTrackInfo(), set by the player stand-in
// (SimpleExoPlayer) when the media is ready; MappedTrackInfo gives getRendererCount() and getTrackGroups(i).
package com.google.android.exoplayer2.trackselection;

import com.google.android.exoplayer2.source.TrackGroupArray;

public abstract class MappingTrackSelector {
    private MappedTrackInfo currentMappedTrackInfo;

    public final MappedTrackInfo getCurrentMappedTrackInfo() {
        return currentMappedTrackInfo;
    }

    /** What the player stand-in hands over when the media is ready (null while nothing is). */
    public final void onSelectionActivated(MappedTrackInfo info) {
        currentMappedTrackInfo = info;
    }

    public static final class MappedTrackInfo {
        private final TrackGroupArray[] rendererTrackGroups;

        public MappedTrackInfo(TrackGroupArray... rendererTrackGroups) {
            this.rendererTrackGroups = rendererTrackGroups;
        }

        public int getRendererCount() {
            return rendererTrackGroups.length;
        }

        public TrackGroupArray getTrackGroups(int rendererIndex) {
            return rendererTrackGroups[rendererIndex];
        }
    }
}
