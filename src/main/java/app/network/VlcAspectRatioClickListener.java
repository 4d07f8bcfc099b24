/*
 * Click handler of the VLC player menu's aspect-ratio button: it opens the screen's VLC aspect-ratio dialog.
 */
package app.network;

import android.app.Activity;
import android.view.View;

import com.bridevo.fourkplayer.LiveTv.TvBoxExoNormalTvPlayerActivity;
import com.bridevo.fourkplayer.OldLiveTv.ONExoTvPlayerActivity;

/**
 * Opens the VLC aspect-ratio dialog of the TV box or ONExo screen that built it; the field is a
 * plain Activity, so instanceof finds the screen type again.
 */
public final class VlcAspectRatioClickListener implements View.OnClickListener {
    /**
     * Only the two constructors set it, so one of the two branches in onClick always runs.
     */
    public final Activity activity;

    public VlcAspectRatioClickListener(TvBoxExoNormalTvPlayerActivity activity) {
        this.activity = activity;
    }

    public VlcAspectRatioClickListener(ONExoTvPlayerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        try {
            if (this.activity instanceof TvBoxExoNormalTvPlayerActivity) {
                ((TvBoxExoNormalTvPlayerActivity) this.activity).showVlcAspectRatioDialog();
            } else if (this.activity instanceof ONExoTvPlayerActivity) {
                ((ONExoTvPlayerActivity) this.activity).showVlcAspectRatioDialog();
            }
        } catch (Exception e) {
            // A failure while opening the dialog is printed and dropped, leaving the click without
            // effect.
            e.printStackTrace();
        }
    }
}
