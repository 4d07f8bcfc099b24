/*
 * Click handler of the player menus' subtitle button (ExoPlayer): it opens the screen's subtitle dialog.
 */
package app.network;

import android.app.Activity;
import android.view.View;

import com.bridevo.fourkplayer.ExoMobileChannelsActivity;
import com.bridevo.fourkplayer.LiveTv.TvBoxExoNormalTvPlayerActivity;
import com.bridevo.fourkplayer.OldLiveTv.ONExoTvPlayerActivity;

/**
 * Stores the screen as a plain Activity; the three constructors limit it to the ExoPlayer live
 * screens, and onClick opens the subtitle dialog of whichever type it is.
 */
public final class ExoSubtitleClickListener implements View.OnClickListener {
    public final Activity activity;

    public ExoSubtitleClickListener(ExoMobileChannelsActivity activity) {
        this.activity = activity;
    }

    public ExoSubtitleClickListener(TvBoxExoNormalTvPlayerActivity activity) {
        this.activity = activity;
    }

    public ExoSubtitleClickListener(ONExoTvPlayerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        try {
            // The TV box screen names its method showExoSubtitleDialog, while the other two
            // screens use showSubtitleDialog.
            if (this.activity instanceof ExoMobileChannelsActivity) {
                ((ExoMobileChannelsActivity) this.activity).showSubtitleDialog();
            } else if (this.activity instanceof TvBoxExoNormalTvPlayerActivity) {
                ((TvBoxExoNormalTvPlayerActivity) this.activity).showExoSubtitleDialog();
            } else if (this.activity instanceof ONExoTvPlayerActivity) {
                ((ONExoTvPlayerActivity) this.activity).showSubtitleDialog();
            }
        } catch (Exception e) {
            // A failure while opening the dialog is only logged.
            e.printStackTrace();
        }
    }
}
