/*
 * Key handler of the live screens' search button: D-pad left moves the focus back to the channel
 * list; other keys are left to the button.
 */
package app.network;

import android.app.Activity;
import android.view.KeyEvent;
import android.view.View;

import com.bridevo.fourkplayer.LiveTv.M3uTvBoxVlcTvPlayerActivity;
import com.bridevo.fourkplayer.OldLiveTv.ONExoTvPlayerActivity;

/**
 * Handles key presses on the search button of the ONExo and M3U VLC screens; only a D-pad left
 * press is acted on.
 */
public final class SearchButtonKeyListener implements View.OnKeyListener {
    public final Activity activity;

    public SearchButtonKeyListener(ONExoTvPlayerActivity activity) {
        this.activity = activity;
    }

    public SearchButtonKeyListener(M3uTvBoxVlcTvPlayerActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        try {
            // Only the down event of D-pad left is handled; its up event and every other key fall
            // through to return false, so the button keeps its normal key handling.
            if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT && event.getAction() == KeyEvent.ACTION_DOWN) {
                if (this.activity instanceof ONExoTvPlayerActivity) {
                    // The result of requestFocus is returned, so the press is consumed only when
                    // the channel list actually took the focus.
                    return ((ONExoTvPlayerActivity) this.activity).channelListView.requestFocus();
                } else if (this.activity instanceof M3uTvBoxVlcTvPlayerActivity) {
                    return ((M3uTvBoxVlcTvPlayerActivity) this.activity).chan_list.requestFocus();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }
}
