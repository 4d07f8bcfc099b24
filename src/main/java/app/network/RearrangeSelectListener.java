/*
 * Selection handler of the TV box screen's two lists. For the channel list (mode 1) it shows the
 * highlighted channel's number and name and, once the highlight rests for 700 ms, asks for that
 * channel's EPG titles. The category list (mode 0) needs nothing beyond the highlight.
 */
package app.network;

import android.os.Build;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.bridevo.fourkplayer.LiveTv.TvBoxExoNormalTvPlayerActivity;

import app.model.Channel2;
import app.support.DragSupport;

public final class RearrangeSelectListener implements DragSupport.OnItemSelectedListener {
    public final TvBoxExoNormalTvPlayerActivity activity;
    public final int mode;
    public Runnable pendingEpg;

    public RearrangeSelectListener(TvBoxExoNormalTvPlayerActivity activity, int mode) {
        this.activity = activity;
        this.mode = mode;
    }

    @Override
    public void onItemSelected(RecyclerView parent, int position, View view) {
        final TvBoxExoNormalTvPlayerActivity a = this.activity;
        try {
            if (this.mode != 1 || position < 0 || position >= a.filteredChannels.size()) {
                return;
            }
            final Channel2 channel = a.filteredChannels.get(position);
            a.viewingChannelText.setText(channel.number + ". " + channel.name);
            if (this.pendingEpg != null) {
                a.handler.removeCallbacks(this.pendingEpg);
            }
            this.pendingEpg = new Runnable() {
                @Override
                public void run() {
                    String url = AppConfig.serverUrl + AppConfig.apiPath + "?username=" + AppConfig.username + "&password=" + AppConfig.password + "&action=get_short_epg&stream_id=" + channel.streamId + "&limit=50";
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        TvBoxExoNormalTvPlayerActivity.requestEpgTitle(a, url, channel);
                    } else {
                        TvBoxExoNormalTvPlayerActivity.requestEpgTitleAlt(a, url, channel);
                    }
                }
            };
            a.handler.postDelayed(this.pendingEpg, 700);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
