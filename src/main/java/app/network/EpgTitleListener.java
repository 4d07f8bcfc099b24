/*
 * EPG handler of TvBoxExoNormalTvPlayerActivity for a highlighted (not playing) channel: it keeps
 * the now / next titles, gives the channel's row its current title and progress and redraws the
 * channel list.
 */
package app.network;

import com.android.volley.Response;
import com.bridevo.fourkplayer.LiveTv.TvBoxExoNormalTvPlayerActivity;

import java.util.Vector;

import app.model.Channel2;
import app.model.EpgEntry;

public final class EpgTitleListener implements Response.Listener<String> {
    public final TvBoxExoNormalTvPlayerActivity activity;
    public final Channel2 channel;

    public EpgTitleListener(TvBoxExoNormalTvPlayerActivity activity, Channel2 channel) {
        this.activity = activity;
        this.channel = channel;
    }

    @Override
    public void onResponse(String response) {
        TvBoxExoNormalTvPlayerActivity a = this.activity;
        try {
            Vector<EpgEntry> entries = EpgListingParser.parse(response, "HH:mm");
            if (!entries.isEmpty()) {
                a.highlightedCurrentTitle = entries.get(0).title;
                this.channel.epgTitle = a.highlightedCurrentTitle;
                TvBoxExoNormalTvPlayerActivity.updateChannelEpgProgress(a, entries.get(0), this.channel);
            }
            if (entries.size() > 1) {
                a.highlightedNextTitle = entries.get(1).title;
            }
            a.channelAdapter.notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
