/*
 * M3U channels of the TV box players (M3uTvBoxIjkNormalTvPlayerActivity,
 * M3uTvBoxVlcTvPlayerActivity) in the row layout passed to the constructor (text_item_androidtv
 * or text_item7): logo and title. The logo is loaded with Glide, with placefinal2 as placeholder
 * and for channels without a logo. Views are cached in a ChannelViewHolder kept in the row's tag.
 */
package app.adapter;

import android.content.Context;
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

public final class ChannelListAdapter extends ArrayAdapter<Channel3> {
    public Context context;
    public Vector<Channel3> channels;
    public int layoutResId;

    public ChannelListAdapter(Context context, int layoutResId, Vector<Channel3> channels) {
        super(context, layoutResId, channels);
        this.context = context;
        this.layoutResId = layoutResId;
        this.channels = channels;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ChannelViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(this.context).inflate(this.layoutResId, parent, false);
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
                Glide.with(this.context).load(R.drawable.placefinal2).into(holder.logo);
            } else {
                Glide.with(this.context).load(channel.logo).placeholder(R.drawable.placefinal2).into(holder.logo);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return convertView;
    }

    public static final class ChannelViewHolder {
        public ImageView logo;
        public TextView name;
    }
}
