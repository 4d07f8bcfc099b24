/*
 * ExoPlayer video listener of M3uClassicExoMobileActivity: on the first frame it cancels the
 * retry task and rebuilds the subtitle, audio and video track lists of the playing stream.
 */
package app.network;

import com.bridevo.fourkplayer.M3uTv.M3uClassicExoMobileActivity;

import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.source.TrackGroup;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.MappingTrackSelector;
import com.google.android.exoplayer2.video.VideoListener;
import java.util.ArrayList;

/**
 * Rebuilds the track menus of M3uClassicExoMobileActivity when the first video frame renders. It
 * cancels the retry task, then replaces the activity's subtitle, audio and video lists with one
 * TrackOption per format in the track selector's mapped info. Each option carries the group index,
 * that renderer's group array, the renderer index and a label.
 */
public final class PlayerStateListener implements VideoListener {
    public final M3uClassicExoMobileActivity activity;

    public PlayerStateListener(M3uClassicExoMobileActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onRenderedFirstFrame() {
        M3uClassicExoMobileActivity a = this.activity;
        try {
            a.handler.removeCallbacks(a.retryRunnable);
            MappingTrackSelector.MappedTrackInfo trackInfo = a.trackSelector.getCurrentMappedTrackInfo();
            // New lists are created before the null check. With no mapped info, all three menus
            // end up empty rather than keeping the previous stream's tracks.
            a.subtitleTrackList = new ArrayList<>();
            a.audioTrackList = new ArrayList<>();
            a.videoTrackList = new ArrayList<>();
            if (trackInfo != null) {
                for (int i = 0; i < trackInfo.getRendererCount(); i++) {
                    TrackGroupArray groups = trackInfo.getTrackGroups(i);
                    for (int j = 0; j < groups.length; j++) {
                        TrackGroup trackGroup = groups.get(j);
                        for (int k = 0; k < trackGroup.length; k++) {
                            Format track = trackGroup.getFormat(k);
                            // Renderer type 1 is C.TRACK_TYPE_AUDIO, 2 is TRACK_TYPE_VIDEO and 3
                            // is TRACK_TYPE_TEXT. Audio and text tracks are labelled by language,
                            // video tracks by bitrate in bits per second.
                            int trackType = a.player.getRendererType(i);
                            if (trackType == 1) {
                                a.audioTrackList.add(new TrackOption(j, groups, i, track.language));
                            } else if (trackType == 2) {
                                a.videoTrackList.add(new TrackOption(j, groups, i, String.valueOf(track.bitrate)));
                            } else if (trackType == 3 && !track.sampleMimeType.equals("application/cea-608")) {
                                a.subtitleTrackList.add(new TrackOption(j, groups, i, track.language));
                            }
                        }
                    }
                }
                // The "disable" entry, with indices -1, is inserted at position 0 only when at
                // least one subtitle was found. With one subtitle track the list becomes [disable,
                // that track].
                if (a.subtitleTrackList.size() > 0) {
                    a.subtitleTrackList.add(0, new TrackOption(-1, null, -1, "disable"));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
