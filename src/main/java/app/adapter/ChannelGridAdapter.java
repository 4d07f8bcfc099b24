/*
 * Channel list of ExoMobileChannelsActivity (chan_list), in text_item7 rows: number, logo and
 * name. The logo is loaded with Glide, with placefinal2 as placeholder and for channels without a
 * logo. Views are cached in a ChannelViewHolder kept in the row's tag.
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

import java.util.Vector;

import app.model.Channel;

public final class ChannelGridAdapter extends ArrayAdapter<Channel> {
    public Context context;
    public Vector<Channel> channels;

    public ChannelGridAdapter(Context context, Vector<Channel> channels) {
        super(context, R.layout.text_item7, channels);
        this.context = context;
        this.channels = channels;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ChannelViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(this.context).inflate(R.layout.text_item7, parent, false);
            holder = new ChannelViewHolder();
            holder.number = (TextView) convertView.findViewById(R.id.chan_number);
            holder.logo = (ImageView) convertView.findViewById(R.id.chan_logo);
            holder.name = (TextView) convertView.findViewById(R.id.chan_name);
            convertView.setTag(holder);
        } else {
            holder = (ChannelViewHolder) convertView.getTag();
        }
        Channel channel = this.channels.get(position);
        holder.number.setText(channel.number);
        holder.name.setText(channel.name);
        ChannelListAdapter.loadLogo(this.context, channel.logoUrl, holder.logo);
        return convertView;
    }

    public static final class ChannelViewHolder {
        public TextView number;
        public ImageView logo;
        public TextView name;
    }
}
