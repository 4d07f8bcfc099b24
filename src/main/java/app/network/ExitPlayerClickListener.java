/*
 * Exit button handler for the mobile series player: it closes the dialog, stops playback and
 * finishes the activity.
 */
package app.network;

import android.app.Dialog;
import android.view.View;

import com.bridevo.fourkplayer.IjkSeriesMobilePlayerActivity;

public final class ExitPlayerClickListener implements View.OnClickListener {
    public final IjkSeriesMobilePlayerActivity playerActivity;
    public final Dialog dialog;

    public ExitPlayerClickListener(IjkSeriesMobilePlayerActivity activity, Dialog dialog) {
        this.playerActivity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        try {
            if (this.dialog.isShowing()) {
                this.dialog.dismiss();
            }
            // Playback is stopped before finish. If stopPlayback throws, the catch skips finish
            // and the activity stays open.
            this.playerActivity.stopPlayback();
            this.playerActivity.finish();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
