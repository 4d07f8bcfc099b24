/*
 * ExoPlayer state listener of M3uClassicExoMobileActivity: buffering, end of stream and errors
 * schedule the screen's retry task; ready cancels it and shows the video size.
 */
package app.network;

import com.bridevo.fourkplayer.M3uTv.M3uClassicExoMobileActivity;

public final class PlayerEventListener implements f2.f0_2.a_2 {
    public final M3uClassicExoMobileActivity activity;

    public PlayerEventListener(M3uClassicExoMobileActivity activity) {
        this.activity = activity;
    }

    @Override
    public void f(boolean playWhenReady, int state) {
        M3uClassicExoMobileActivity a = this.activity;
        try {
            if (state == 2 || state == 4) {
                a.handler.postDelayed(a.retryRunnable, 9000);
            } else if (state == 3) {
                a.handler.removeCallbacks(a.retryRunnable);
                if (a.player != null && a.player.o != null && a.resolutionText != null) {
                    a.resolutionText.setText(a.player.o.p + " x " + a.player.o.q);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void m(f2.h error) {
        try {
            this.activity.handler.postDelayed(this.activity.retryRunnable, 9000);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
