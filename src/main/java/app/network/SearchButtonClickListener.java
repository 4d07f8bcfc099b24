/*
 * Click handler of the live screens' search button: it opens the screen's channel search dialog.
 */
package app.network;

import android.app.Activity;
import android.view.View;

import com.bridevo.fourkplayer.LiveTv.M3uTvBoxIjkNormalTvPlayerActivity;
import com.bridevo.fourkplayer.LiveTv.M3uTvBoxVlcTvPlayerActivity;
import com.bridevo.fourkplayer.LiveTv.TvBoxExoNormalTvPlayerActivity;
import com.bridevo.fourkplayer.OldLiveTv.ONExoTvPlayerActivity;

/**
 * Opens the search dialog of the live screen that built it; the screen is kept as a plain
 * Activity, and the click finds its type again with instanceof.
 */
public final class SearchButtonClickListener implements View.OnClickListener {
    /**
     * Only the four constructors set it, so it always holds one of the four screen types that
     * onClick tests for.
     */
    public final Activity activity;

    /**
     * Each constructor takes one screen type, which limits the listener to the screens onClick can
     * handle.
     */
    public SearchButtonClickListener(TvBoxExoNormalTvPlayerActivity activity) {
        this.activity = activity;
    }

    public SearchButtonClickListener(ONExoTvPlayerActivity activity) {
        this.activity = activity;
    }

    public SearchButtonClickListener(M3uTvBoxIjkNormalTvPlayerActivity activity) {
        this.activity = activity;
    }

    public SearchButtonClickListener(M3uTvBoxVlcTvPlayerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        try {
            if (this.activity instanceof TvBoxExoNormalTvPlayerActivity) {
                ((TvBoxExoNormalTvPlayerActivity) this.activity).showSearchDialog();
            } else if (this.activity instanceof ONExoTvPlayerActivity) {
                ((ONExoTvPlayerActivity) this.activity).showSearchDialog();
            } else if (this.activity instanceof M3uTvBoxIjkNormalTvPlayerActivity) {
                ((M3uTvBoxIjkNormalTvPlayerActivity) this.activity).showSearchDialog();
            } else if (this.activity instanceof M3uTvBoxVlcTvPlayerActivity) {
                ((M3uTvBoxVlcTvPlayerActivity) this.activity).showSearchDialog();
            }
        } catch (Exception e) {
            // An exception while opening the dialog is printed and dropped, so the click does
            // nothing instead of ending the app.
            e.printStackTrace();
        }
    }
}
