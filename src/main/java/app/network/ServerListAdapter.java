/*
 * Click handler of the search button of TvBoxExoNormalTvPlayerActivity (despite its name, it
 * adapts nothing): it opens the channel search dialog.
 */
package app.network;

import android.view.View;

import com.bridevo.fourkplayer.LiveTv.TvBoxExoNormalTvPlayerActivity;

public final class ServerListAdapter implements View.OnClickListener {
    public final TvBoxExoNormalTvPlayerActivity activity;

    public ServerListAdapter(TvBoxExoNormalTvPlayerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        try {
            this.activity.showSearchDialog();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
