/*
 * ExoPlayer video listener of M3uClassicExoMobileActivity: on the first frame it cancels the
 * retry task and rebuilds the subtitle, audio and video track lists of the playing stream.
 */
package app.network;

import com.bridevo.fourkplayer.M3uTv.M3uClassicExoMobileActivity;

import java.util.ArrayList;

public final class PlayerStateListener implements y3.h {
    public final M3uClassicExoMobileActivity activity;

    public PlayerStateListener(M3uClassicExoMobileActivity activity) {
        this.activity = activity;
    }

    @Override
    public void c() {
        M3uClassicExoMobileActivity a = this.activity;
        try {
            a.handler.removeCallbacks(a.retryRunnable);
            t3.e_2.a_2 trackInfo = a.trackSelector.c;
            a.pendingItems = new ArrayList<>();
            a.filteredItems = new ArrayList<>();
            a.channelItems = new ArrayList<>();
            if (trackInfo != null) {
                for (int i = 0; i < trackInfo.a; i++) {
                    d3.x_2 groups = trackInfo.c[i];
                    for (int j = 0; j < groups.c; j++) {
                        d3.w trackGroup = groups.d[j];
                        for (int k = 0; k < trackGroup.c; k++) {
                            f2.w track = trackGroup.d[k];
                            int trackType = a.player.A(i);
                            if (trackType == 1) {
                                a.filteredItems.add(new TrackOption(j, groups, i, track.C));
                            } else if (trackType == 2) {
                                a.channelItems.add(new TrackOption(j, groups, i, String.valueOf(track.g)));
                            } else if (trackType == 3 && !track.k.equals("application/cea-608")) {
                                a.pendingItems.add(new TrackOption(j, groups, i, track.C));
                            }
                        }
                    }
                }
                if (a.pendingItems.size() > 0) {
                    a.pendingItems.add(0, new TrackOption(-1, null, -1, "disable"));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
