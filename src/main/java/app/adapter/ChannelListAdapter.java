/*
 * M3U channels of the TV box players (M3uTvBoxIjkNormalTvPlayerActivity,
 * M3uTvBoxVlcTvPlayerActivity) in the row layout passed to the constructor (text_item_androidtv
 * or text_item7): logo and title. The logo is loaded with Glide, with placefinal2 as placeholder
 * and for channels without a logo. Views are cached in a ChannelViewHolder kept in the row's tag.
 * LogoChannelAdapter is the classic mobile players' form (text_item7 rows, plus a search).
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

public class ChannelListAdapter extends ArrayAdapter<Channel3> {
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
        loadLogo(this.context, channel.logo, holder.logo);
        return convertView;
    }

    /**
     * Channel logo with Glide, also for ChannelGridAdapter and ChannelAdapter2: placefinal2 for an
     * empty URL, otherwise the URL with placefinal2 as placeholder. A null URL throws inside the
     * try and is printed, leaving the view as it was.
     */
    public static void loadLogo(Context context, String url, ImageView logo) {
        try {
            if (url.isEmpty()) {
                Glide.with(context).load(R.drawable.placefinal2).into(logo);
            } else {
                Glide.with(context).load(url).placeholder(R.drawable.placefinal2).into(logo);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static final class ChannelViewHolder {
        public ImageView logo;
        public TextView name;
    }
}
