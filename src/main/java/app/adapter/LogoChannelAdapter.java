/*
 * M3U channels of the classic mobile players (M3uClassicExo/Ijk/VlcMobileActivity) in text_item7
 * rows: logo and title, the logo loaded with Glide (placefinal2 as placeholder and for channels
 * without a logo). performSearch refills the shown Vector, in place, with the playlist's channels
 * whose title contains the text, ignoring case.
 */
package app.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bridevo.fourkplayer.R;
import com.bumptech.glide.Glide;

import java.util.Vector;

import app.model.Channel3;
import app.model.ChannelGroup;
import app.network.AppCache;

public final class LogoChannelAdapter extends ArrayAdapter<Channel3> {
    public Activity activity;
    public Vector<Channel3> channels;

    public LogoChannelAdapter(Activity activity, Vector<Channel3> channels) {
        super(activity, R.layout.text_item7, channels);
        this.activity = activity;
        this.channels = channels;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ChannelViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(this.activity).inflate(R.layout.text_item7, parent, false);
            holder = new ChannelViewHolder();
            holder.logo = (ImageView) convertView.findViewById(R.id.chan_logo);
            holder.name = (TextView) convertView.findViewById(R.id.chan_name);
            convertView.setTag(holder);
        } else {
            holder = (ChannelViewHolder) convertView.getTag();
        }
        Channel3 channel = this.channels.get(position);
        holder.name.setText(channel.title);
        try {
            if (channel.logo.isEmpty()) {
                Glide.with(this.activity).load(R.drawable.placefinal2).into(holder.logo);
            } else {
                Glide.with(this.activity).load(channel.logo).placeholder(R.drawable.placefinal2).into(holder.logo);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return convertView;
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

    public static final class ChannelViewHolder {
        public ImageView logo;
        public TextView name;
    }
}
