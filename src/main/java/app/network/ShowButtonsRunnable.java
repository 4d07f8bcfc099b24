/*
 * Posted a moment after a live screen is laid out: it shows the search button (and on the TV box
 * screen the favourite button too).
 */
package app.network;

import android.app.Activity;
import android.view.View;

import com.bridevo.fourkplayer.LiveTv.TvBoxExoNormalTvPlayerActivity;
import com.bridevo.fourkplayer.OldLiveTv.ONExoTvPlayerActivity;

public final class ShowButtonsRunnable implements Runnable {
    public final Activity activity;

    public ShowButtonsRunnable(TvBoxExoNormalTvPlayerActivity activity) {
        this.activity = activity;
    }

    public ShowButtonsRunnable(ONExoTvPlayerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        try {
            if (this.activity instanceof TvBoxExoNormalTvPlayerActivity) {
                ((TvBoxExoNormalTvPlayerActivity) this.activity).searchButton.setVisibility(View.VISIBLE);
                ((TvBoxExoNormalTvPlayerActivity) this.activity).favouriteButton.setVisibility(View.VISIBLE);
            } else if (this.activity instanceof ONExoTvPlayerActivity) {
                ((ONExoTvPlayerActivity) this.activity).searchButton.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
