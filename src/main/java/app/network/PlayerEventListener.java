/*
 * ExoPlayer state listener of M3uClassicExoMobileActivity: buffering, end of stream and errors
 * schedule the screen's retry task; ready cancels it and shows the video size.
 */
package app.network;

import com.bridevo.fourkplayer.M3uTv.M3uClassicExoMobileActivity;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.Player;

/**
 * Schedules and cancels the stream retry of M3uClassicExoMobileActivity. Buffering, end of stream
 * and playback errors each post the activity's retryRunnable on its handler nine seconds ahead.
 * Reaching ready removes it and shows the video resolution. Both callbacks share that handler and
 * runnable, so a stream that becomes ready within the delay cancels the pending retry.
 */
public final class PlayerEventListener implements Player.EventListener {
    public final M3uClassicExoMobileActivity activity;

    public PlayerEventListener(M3uClassicExoMobileActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPlayerStateChanged(boolean playWhenReady, int state) {
        M3uClassicExoMobileActivity a = this.activity;
        try {
            // State 2 is Player.STATE_BUFFERING, 3 is STATE_READY and 4 is STATE_ENDED. Each
            // buffering event posts another copy of the runnable, and removeCallbacks drops every
            // queued copy.
            if (state == 2 || state == 4) {
                a.handler.postDelayed(a.retryRunnable, 9000);
            } else if (state == 3) {
                a.handler.removeCallbacks(a.retryRunnable);
                if (a.player != null && a.player.getVideoFormat() != null && a.resolutionText != null) {
                    a.resolutionText.setText(a.player.getVideoFormat().width + " x " + a.player.getVideoFormat().height);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPlayerError(ExoPlaybackException error) {
        try {
            this.activity.handler.postDelayed(this.activity.retryRunnable, 9000);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
