/*
 * Binds Channel objects to rows of the layout passed in, reusing rows through a ChannelHolder kept
 * as the view tag. Each bind sets the name and number, loads the logo with Glide, fills the EPG
 * text and the progress bar, and shows the favourite icon only when the channel name is in
 * AppCache.favouriteNames. That check reads the shared cache. The FavoritesStore only has to be
 * non-null for the check to run.
 */
package app.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.bridevo.fourkplayer.R;

import java.util.Vector;

import com.bumptech.glide.Glide;
import app.model.Channel;
import app.network.AppCache;
import app.store.FavoritesStore;

/**
 * Channel rows with logo, number, EPG title and progress, plus a favourite icon taken from
 * AppCache.favouriteNames.
 */
public final class ChannelAdapter extends ArrayAdapter<Channel> {

    /**
     * Holds the row's child views so a recycled row skips findViewById. The row layout must define
     * every id looked up in getView.
     */
    public static final class ChannelHolder {
        public ImageView logo;
        public TextView name;
        public TextView number;
        public ImageView favIcon;
        public TextView epg;
        public SeekBar progressBar;
    }

    public Context context;
    public Vector<Channel> channels = new Vector<Channel>();
    /**
     * Static, so every ChannelAdapter shares it, and each constructor call replaces it. getView
     * only tests it for null.
     */
    public static FavoritesStore database = null;
    public int layoutResId;

    /**
     * The channels vector backs both ArrayAdapter's count and the channels field read in getView.
     */
    public ChannelAdapter(Context context, int layoutResourceId, Vector<Channel> channels) {
        super(context, layoutResourceId, channels);
        this.layoutResId = layoutResourceId;
        this.context = context;
        this.channels = channels;
        database = new FavoritesStore(context);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View view = convertView;
        ChannelHolder holder;

        if (view == null) {
            // The context is cast to Activity, so building the adapter with any other Context
            // throws ClassCastException on the first new row.
            LayoutInflater inflater = ((Activity) context).getLayoutInflater();
            view = inflater.inflate(layoutResId, parent, false);
            holder = new ChannelHolder();
            holder.logo = (ImageView) view.findViewById(R.id.chan_logo);
            holder.name = (TextView) view.findViewById(R.id.chan_name);
            holder.number = (TextView) view.findViewById(R.id.chan_number);
            ImageView TimeShiftImg = (ImageView) view.findViewById(R.id.timeshift_clock);
            holder.favIcon = (ImageView) view.findViewById(R.id.fav_icon);
            holder.epg = (TextView) view.findViewById(R.id.chan_epg);
            holder.progressBar = (SeekBar) view.findViewById(R.id.ch_progressBar);
            view.setTag(holder);
        } else {
            holder = (ChannelHolder) view.getTag();
        }

        // The item is read from the channels field rather than from getItem. Both refer to the
        // vector given to the constructor.
        Channel item = channels.get(position);

        holder.name.setText(item.name);
        holder.number.setText("" + item.number);

        try {

            // A null or empty logoUrl loads the placeholder. Load errors are only logged.
            if (item.logoUrl == null || item.logoUrl.isEmpty()) {
                Glide.with(context).load(R.drawable.placefinal2).into(holder.logo);
            } else {
                Glide.with(context).load(item.logoUrl).placeholder(R.drawable.placefinal2).into(holder.logo);
            }


        } catch (Exception e) {
            e.printStackTrace();
        }

        // The time-shift flag is read here but not shown
        item.timeShift.equals("0");

        // With a null epgTitle the EPG text is emptied. An empty title shows "No Epg".
        if (item.epgTitle != null) {
            // Check for Channel Epg Availability
            boolean isEpgAvailable = !item.epgTitle.isEmpty();
            if (isEpgAvailable){
                holder.epg.setText("  - " + item.epgTitle);
            } else {
                holder.epg.setText("  - " + "No Epg");
            }

        } else {
            holder.epg.setText("");
        }

        // EPG Progressbar set Data
        if (item.progress < 0){
            // A negative progress is shown as 0. Values above the bar's maximum are left for
            // SeekBar to clamp.
            holder.progressBar.setProgress(0);
        }else {
            holder.progressBar.setProgress(item.progress);
        }

        // Get all Favorites and show the Favorites icon
        if (database != null) {
            // Every branch sets the icon's visibility explicitly, because a recycled row may still
            // show the icon from another channel.
            Vector<String> favouriteNames = AppCache.favouriteNames;
            if (favouriteNames != null && !favouriteNames.isEmpty()) {
                // The match uses Vector.contains on the exact, case-sensitive name. A channel
                // named News shows the icon only if the string News itself is in the list.
                if (favouriteNames.contains(item.name)) {
                    holder.favIcon.setVisibility(View.VISIBLE);
                } else {
                    holder.favIcon.setVisibility(View.GONE);
                }
            } else {
                holder.favIcon.setVisibility(View.GONE);
            }
        } else {
            holder.favIcon.setVisibility(View.GONE);
        }

        return view;
    }

}
