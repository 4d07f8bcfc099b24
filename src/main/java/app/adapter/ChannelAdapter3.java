/*
 * Shows channels as rows with a logo and a name, inflated from the layout id passed to the
 * constructor. On first inflation the two views are cached in a ChannelViewHolder stored as the
 * row's tag, and recycled rows reuse it. The name is set directly. The logo is requested through
 * Glide, using placefinal2 when the channel has no logo URL.
 */
package app.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bridevo.fourkplayer.R;

import java.util.Vector;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import app.model.Channel;

public final class ChannelAdapter3 extends ArrayAdapter<Channel> {
    public Context context;
    public Vector<Channel> channels = new Vector<>();
    /**
     * The layout must contain chan_logo and chan_name, since getView looks the row's views up by
     * those ids.
     */
    public int layoutResId;

    /**
     * The context must be an Activity: getView casts it to get the inflater, outside any try, so
     * another Context type throws ClassCastException.
     */
    public ChannelAdapter3(Context context, int layoutResId, Vector<Channel> channels) {
        super(context, layoutResId, channels);
        this.layoutResId = layoutResId;
        this.context = context;
        this.channels = channels;
    }

    @Override
    public final View getView(final int i, View view, ViewGroup viewGroup) {
        ChannelViewHolder channelViewHolder;
        View rowView;
        if (view == null) {
            rowView = ((Activity) this.context).getLayoutInflater().inflate(this.layoutResId, viewGroup, false);
            channelViewHolder = new ChannelViewHolder();
            channelViewHolder.logo = (ImageView) rowView.findViewById(R.id.chan_logo);
            channelViewHolder.name = (TextView) rowView.findViewById(R.id.chan_name);
            rowView.setTag(channelViewHolder);
        } else {
            channelViewHolder = (ChannelViewHolder) view.getTag();
            rowView = view;
        }
        // Channels are read from the channels field, the same Vector reference given to the
        // superclass.
        Channel channel = this.channels.get(i);
        channelViewHolder.name.setText(channel.name);
        try {
            RequestBuilder<Drawable> request;
            // A null or empty logoUrl loads the placeholder.
            if (channel.logoUrl == null || channel.logoUrl.isEmpty()) {
                request = Glide.with(this.context).load(R.drawable.placefinal2);
            } else {
                // placefinal2 is passed as the placeholder for the URL request.
                request = Glide.with(this.context).load(channel.logoUrl).placeholder(R.drawable.placefinal2);
            }
            request.into(channelViewHolder.logo);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return rowView;
    }

    public static final class ChannelViewHolder {
        public ImageView logo;
        public TextView name;
    }
}
