/*
 * Click handler of the player menus' aspect-ratio button (ExoPlayer): it opens the screen's aspect-ratio dialog.
 */
package app.network;

import android.app.Activity;
import android.view.View;

import com.bridevo.fourkplayer.ExoMobileChannelsActivity;
import com.bridevo.fourkplayer.LiveTv.TvBoxExoNormalTvPlayerActivity;
import com.bridevo.fourkplayer.OldLiveTv.ONExoTvPlayerActivity;

/**
 * Stores the screen as a plain Activity; the three constructors limit it to the ExoPlayer live
 * screens, and onClick calls the aspect-ratio dialog of whichever type it is.
 */
public final class ExoAspectRatioClickListener implements View.OnClickListener {
    public final Activity activity;

    public ExoAspectRatioClickListener(ExoMobileChannelsActivity activity) {
        this.activity = activity;
    }

    public ExoAspectRatioClickListener(TvBoxExoNormalTvPlayerActivity activity) {
        this.activity = activity;
    }

    public ExoAspectRatioClickListener(ONExoTvPlayerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        try {
            // Types are checked in order; the constructors allow no other type, so one of these
            // branches always applies.
            if (this.activity instanceof ExoMobileChannelsActivity) {
                ((ExoMobileChannelsActivity) this.activity).showAspectRatioDialog();
            } else if (this.activity instanceof TvBoxExoNormalTvPlayerActivity) {
                ((TvBoxExoNormalTvPlayerActivity) this.activity).showAspectRatioDialog();
            } else if (this.activity instanceof ONExoTvPlayerActivity) {
                ((ONExoTvPlayerActivity) this.activity).showAspectRatioDialog();
            }
        } catch (Exception e) {
            // A failure while opening the dialog is only logged.
            e.printStackTrace();
        }
    }
}
