/*
 * Live TV channels of TvBoxExoNormalTvPlayerActivity for the leanback RearrangeLiveTvChannels
 * list. Rows are text_item_androidtv on TV and text_item7 otherwise: number, logo (Glide,
 * placefinal2 as placeholder and for channels without a logo), name, EPG title, EPG progress and
 * a favourite icon for names in AppCache.favouriteNames. Clicks and selection come from
 * DragSupport, not from the adapter.
 */
package app.adapter;

import android.app.UiModeManager;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bridevo.fourkplayer.HomeActivity;
import com.bridevo.fourkplayer.R;

import java.util.Vector;

import app.model.Channel2;
import app.network.AppCache;

public final class ChannelAdapter2 extends RecyclerView.Adapter<ChannelAdapter2.ChannelViewHolder> {
    public Context context;
    public Vector<Channel2> channels;
    public int layoutResId;

    public ChannelAdapter2(Context context, Vector<Channel2> channels, UiModeManager uiModeManager, int densityDpi) {
        this.context = context;
        this.channels = channels;
        this.layoutResId = HomeActivity.isAndroidTv(uiModeManager, densityDpi) ? R.layout.text_item_androidtv : R.layout.text_item7;
    }

    @Override
    public ChannelViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(this.context).inflate(this.layoutResId, parent, false);
        // The leanback list moves its selection by focus, so each row must take focus.
        view.setFocusable(true);
        return new ChannelViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ChannelViewHolder holder, int position) {
        Channel2 channel = this.channels.get(position);
        holder.number.setText(channel.number);
        holder.name.setText(channel.name);
        holder.epg.setText(channel.epgTitle == null ? "" : channel.epgTitle);
        holder.progress.setProgress(Math.max(channel.progress, 0));
        holder.favourite.setVisibility(AppCache.favouriteNames.contains(channel.name) ? View.VISIBLE : View.GONE);
        ChannelListAdapter.loadLogo(this.context, channel.logoUrl, holder.logo);
    }

    @Override
    public int getItemCount() {
        return this.channels.size();
    }

    public static final class ChannelViewHolder extends RecyclerView.ViewHolder {
        public TextView number;
        public ImageView logo;
        public TextView name;
        public TextView epg;
        public SeekBar progress;
        public ImageView favourite;

        public ChannelViewHolder(View view) {
            super(view);
            number = (TextView) view.findViewById(R.id.chan_number);
            logo = (ImageView) view.findViewById(R.id.chan_logo);
            name = (TextView) view.findViewById(R.id.chan_name);
            epg = (TextView) view.findViewById(R.id.chan_epg);
            progress = (SeekBar) view.findViewById(R.id.ch_progressBar);
            favourite = (ImageView) view.findViewById(R.id.fav_icon);
        }
    }
}
