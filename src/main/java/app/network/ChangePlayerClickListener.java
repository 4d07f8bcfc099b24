/*
 * Click handler of the ExoPlayer menu's change-player button: it closes the menu and plays the
 * current stream with VLC.
 */
package app.network;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;

import com.bridevo.fourkplayer.LiveTv.TvBoxExoNormalTvPlayerActivity;
import com.bridevo.fourkplayer.OldLiveTv.ONExoTvPlayerActivity;

/**
 * Holds the screen as a plain Activity; the two constructors limit it to the two ExoPlayer live
 * screens, and onClick picks the matching startVlcPlayback by type.
 */
public final class ChangePlayerClickListener implements View.OnClickListener {
    public final Activity activity;
    public final Dialog dialog;

    public ChangePlayerClickListener(TvBoxExoNormalTvPlayerActivity activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    public ChangePlayerClickListener(ONExoTvPlayerActivity activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        try {
            // Closes the menu first so it does not stay over the screen once VLC playback starts;
            // the isShowing check skips a dialog that is already closed.
            if (this.dialog.isShowing()) {
                this.dialog.dismiss();
            }
            if (this.activity instanceof TvBoxExoNormalTvPlayerActivity) {
                ((TvBoxExoNormalTvPlayerActivity) this.activity).startVlcPlayback();
            } else if (this.activity instanceof ONExoTvPlayerActivity) {
                ((ONExoTvPlayerActivity) this.activity).startVlcPlayback();
            }
        } catch (Exception e) {
            // A failure in either step is logged and the click does nothing more.
            e.printStackTrace();
        }
    }
}
