/*
 * Click handler of the VLC player menu's audio-track button: it opens the screen's VLC audio-track dialog.
 */
package app.network;

import android.app.Activity;
import android.view.View;

import com.bridevo.fourkplayer.LiveTv.TvBoxExoNormalTvPlayerActivity;
import com.bridevo.fourkplayer.OldLiveTv.ONExoTvPlayerActivity;

/**
 * Opens the VLC audio-track dialog of the TV box or ONExo screen that built it, choosing the
 * screen type with instanceof on the plain Activity field.
 */
public final class VlcAudioTrackClickListener implements View.OnClickListener {
    /**
     * Set only by the two constructors, so exactly one branch of onClick matches.
     */
    public final Activity activity;

    public VlcAudioTrackClickListener(TvBoxExoNormalTvPlayerActivity activity) {
        this.activity = activity;
    }

    public VlcAudioTrackClickListener(ONExoTvPlayerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        try {
            if (this.activity instanceof TvBoxExoNormalTvPlayerActivity) {
                ((TvBoxExoNormalTvPlayerActivity) this.activity).showVlcAudioTrackDialog();
            } else if (this.activity instanceof ONExoTvPlayerActivity) {
                ((ONExoTvPlayerActivity) this.activity).showVlcAudioTrackDialog();
            }
        } catch (Exception e) {
            // Any exception from the dialog is printed and swallowed rather than ending the app.
            e.printStackTrace();
        }
    }
}
