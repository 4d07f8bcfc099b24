/*
 * Focus handler of the TV box screen's two lists: a row is drawn as selected while it has the
 * focus, so its focus styling follows the D-pad.
 */
package app.network;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.bridevo.fourkplayer.LiveTv.TvBoxExoNormalTvPlayerActivity;

import app.support.DragSupport;

public final class RearrangeFocusListener implements DragSupport.OnItemFocusListener {
    public final TvBoxExoNormalTvPlayerActivity activity;
    public final int mode;

    public RearrangeFocusListener(TvBoxExoNormalTvPlayerActivity activity, int mode) {
        this.activity = activity;
        this.mode = mode;
    }

    @Override
    public void onItemFocusChanged(RecyclerView parent, int position, View view, boolean hasFocus) {
        try {
            if (hasFocus && position >= 0) {
                view.setSelected(true);
            } else {
                view.setSelected(false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
