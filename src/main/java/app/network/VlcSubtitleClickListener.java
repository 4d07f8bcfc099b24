/*
 * Click handler of the VLC player menu's subtitle button: it opens the screen's VLC subtitle dialog.
 */
package app.network;

import android.app.Activity;
import android.view.View;

import com.bridevo.fourkplayer.LiveTv.TvBoxExoNormalTvPlayerActivity;
import com.bridevo.fourkplayer.OldLiveTv.ONExoTvPlayerActivity;

/**
 * Opens the VLC subtitle dialog of the TV box or ONExo screen that built it, choosing the screen
 * type with instanceof on the plain Activity field.
 */
public final class VlcSubtitleClickListener implements View.OnClickListener {
    /**
     * Set only by the two constructors, so exactly one branch of onClick matches.
     */
    public final Activity activity;

    public VlcSubtitleClickListener(TvBoxExoNormalTvPlayerActivity activity) {
        this.activity = activity;
    }

    public VlcSubtitleClickListener(ONExoTvPlayerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        try {
            if (this.activity instanceof TvBoxExoNormalTvPlayerActivity) {
                ((TvBoxExoNormalTvPlayerActivity) this.activity).showVlcSubtitleDialog();
            } else if (this.activity instanceof ONExoTvPlayerActivity) {
                ((ONExoTvPlayerActivity) this.activity).showVlcSubtitleDialog();
            }
        } catch (Exception e) {
            // Any exception from the dialog is printed and swallowed rather than ending the app.
            e.printStackTrace();
        }
    }
}
