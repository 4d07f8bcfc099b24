// Stand-in for ExoPlayer 2.10's DefaultTrackSelector with its ParametersBuilder and SelectionOverride(groupIndex,
// tracks...). The overrides are kept; nothing is decoded.
package com.google.android.exoplayer2.trackselection;

import com.google.android.exoplayer2.source.TrackGroupArray;

import java.util.HashMap;
import java.util.Map;

public final class DefaultTrackSelector extends MappingTrackSelector {
    private Map<Integer, SelectionOverride> overrides = new HashMap<>();

    public DefaultTrackSelector(AdaptiveTrackSelection.Factory trackSelectionFactory) {
    }

    public ParametersBuilder buildUponParameters() {
        return new ParametersBuilder(overrides);
    }

    public void setParameters(ParametersBuilder builder) {
        overrides = new HashMap<>(builder.overrides);
    }

    public static final class ParametersBuilder {
        private final Map<Integer, SelectionOverride> overrides;

        ParametersBuilder(Map<Integer, SelectionOverride> overrides) {
            this.overrides = new HashMap<>(overrides);
        }

        public ParametersBuilder clearSelectionOverrides(int rendererIndex) {
            overrides.remove(rendererIndex);
            return this;
        }

        public ParametersBuilder setSelectionOverride(int rendererIndex, TrackGroupArray groups,
                SelectionOverride override) {
            // Keyed by renderer only, so the groups argument is ignored, whereas ExoPlayer keeps a
            // separate override for each renderer and track group array pair.
            overrides.put(rendererIndex, override);
            return this;
        }
    }

    public static final class SelectionOverride {
        public final int groupIndex;
        public final int[] tracks;

        public SelectionOverride(int groupIndex, int... tracks) {
            this.groupIndex = groupIndex;
            this.tracks = tracks;
        }
    }
}
