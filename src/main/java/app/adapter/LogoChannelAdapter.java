/*
 * ChannelListAdapter for the classic mobile players (M3uClassicExo/Ijk/VlcMobileActivity) in
 * text_item7 rows: logo and title. performSearch refills the shown Vector, in place, with the
 * playlist's channels whose title contains the text, ignoring case.
 */
package app.adapter;

import android.app.Activity;

import com.bridevo.fourkplayer.R;

import java.util.Vector;

import app.model.Channel3;
import app.model.ChannelGroup;
import app.network.AppCache;

public final class LogoChannelAdapter extends ChannelListAdapter {

    public LogoChannelAdapter(Activity activity, Vector<Channel3> channels) {
        super(activity, R.layout.text_item7, channels);
    }

    public void performSearch(String text) {
        String query = text.toLowerCase();
        this.channels.clear();
        for (ChannelGroup group : AppCache.channelGroups) {
            for (Channel3 channel : group.channels) {
                if (channel.title.toLowerCase().contains(query)) {
                    this.channels.add(channel);
                }
            }
        }
        notifyDataSetChanged();
    }
}
