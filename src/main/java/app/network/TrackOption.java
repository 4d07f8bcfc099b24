package app.network;

import com.google.android.exoplayer2.source.TrackGroupArray;

/**
 * One ExoPlayer audio, video or subtitle choice: group and renderer of the track, its label, and
 * selectedPosition, the row shown as chosen (-1 = none). The "disable" row is (-1, null, -1, "disable").
 */
public class TrackOption {
    public int groupIndex;
    public TrackGroupArray trackGroups;
    public int rendererIndex;
    public String name;
    public int selectedPosition = -1;

    public TrackOption(int groupIndex, TrackGroupArray trackGroups, int rendererIndex, String name) {
        this.groupIndex = groupIndex;
        this.trackGroups = trackGroups;
        this.rendererIndex = rendererIndex;
        this.name = name;
    }
}
