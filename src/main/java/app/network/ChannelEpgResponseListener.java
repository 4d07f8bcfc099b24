/*
 * EPG handler of ONExoTvPlayerActivity for a highlighted channel: it keeps the programme on now
 * (title, start, end), shows it on the channel's row with its progress and redraws the list.
 */
package app.network;

import com.android.volley.Response;
import com.bridevo.fourkplayer.OldLiveTv.ONExoTvPlayerActivity;

import java.util.Vector;

import app.model.Channel;
import app.model.EpgEntry;

public final class ChannelEpgResponseListener implements Response.Listener<String> {
    public final ONExoTvPlayerActivity activity;
    public final Channel channel;

    public ChannelEpgResponseListener(ONExoTvPlayerActivity activity, Channel channel) {
        this.activity = activity;
        this.channel = channel;
    }

    @Override
    public void onResponse(String response) {
        ONExoTvPlayerActivity a = this.activity;
        try {
            Vector<EpgEntry> entries = EpgListingParser.parse(response, "HH:mm");
            if (entries.isEmpty()) {
                this.channel.epgTitle = "";
            } else {
                EpgEntry now = entries.get(0);
                a.highlightedProgramStart = now.startTime;
                a.highlightedProgramEnd = now.endTime;
                a.epgTitleText = now.title;
                this.channel.epgTitle = now.title;
                ONExoTvPlayerActivity.updateProgressBar(a, now, this.channel);
            }
            a.channelAdapter.notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
