/*
 * Click handler of the player menus' audio-track button (ExoPlayer): it opens the screen's audio-track dialog.
 */
package app.network;

import android.app.Activity;
import android.view.View;

import com.bridevo.fourkplayer.ExoMobileChannelsActivity;
import com.bridevo.fourkplayer.LiveTv.TvBoxExoNormalTvPlayerActivity;
import com.bridevo.fourkplayer.OldLiveTv.ONExoTvPlayerActivity;

/**
 * Stores the screen as a plain Activity; the three constructors limit it to the ExoPlayer live
 * screens, and onClick opens the audio-track dialog of whichever type it is.
 */
public final class ExoAudioTrackClickListener implements View.OnClickListener {
    public final Activity activity;

    public ExoAudioTrackClickListener(ExoMobileChannelsActivity activity) {
        this.activity = activity;
    }

    public ExoAudioTrackClickListener(TvBoxExoNormalTvPlayerActivity activity) {
        this.activity = activity;
    }

    public ExoAudioTrackClickListener(ONExoTvPlayerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        try {
            // The TV box screen names its method showExoAudioTrackDialog, while the other two
            // screens use showAudioTrackDialog.
            if (this.activity instanceof ExoMobileChannelsActivity) {
                ((ExoMobileChannelsActivity) this.activity).showAudioTrackDialog();
            } else if (this.activity instanceof TvBoxExoNormalTvPlayerActivity) {
                ((TvBoxExoNormalTvPlayerActivity) this.activity).showExoAudioTrackDialog();
            } else if (this.activity instanceof ONExoTvPlayerActivity) {
                ((ONExoTvPlayerActivity) this.activity).showAudioTrackDialog();
            }
        } catch (Exception e) {
            // A failure while opening the dialog is only logged.
            e.printStackTrace();
        }
    }
}
