/*
 * Binds SeriesItem objects to rows of the layout passed in, reusing rows through a TvSeriesHolder
 * tag. Each bind shows the name, the rating or n/a, a cover loaded by Glide, and a favourite icon
 * tied to AppCache.favoriteSeries by seriesId. It then asks EpisodeParser for season and episode
 * indexes taken from the item name. Only when both exist does it show an SxxEyy label and a watch
 * progress value, read from WatchProgressStore and converted by ProgressCalculator.
 */
package app.adapter;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.bridevo.fourkplayer.R;

import java.util.Vector;

import com.bumptech.glide.Glide;
import app.model.SeriesItem;
import app.network.AppCache;
import app.util.ProgressCalculator;
import app.store.EpisodeParser;
import app.store.FavoritesStore;
import app.store.WatchProgressStore;

/**
 * Adapter for displaying series items
 */

public final class TvSeriesAdapter extends ArrayAdapter<SeriesItem> {

    /**
     * Holds the row's child views so recycled rows skip findViewById. The layout must define each
     * id used in getView.
     */
    public static final class TvSeriesHolder {
        public TextView label;
        public TextView rating;
        public ImageView movieLogo;
        public ImageView favIcon;
        public RelativeLayout lastEpLayout;
        public SeekBar progressBar;
        public TextView seasonEpisodeInfo;
    }


    public Context context;
    public Vector<SeriesItem> seriesItems = new Vector<SeriesItem>();

    public FavoritesStore favorites;
    public WatchProgressStore progressStore;
    public EpisodeParser episodeParser;

    public ProgressCalculator progressCalculator;
    public int layoutResId;

    /**
     * Each adapter creates its own stores, parser and calculator. getView null-checks favorites
     * and progressStore and calls the others inside catch-all blocks.
     */
    public TvSeriesAdapter(Context context, int layoutResourceId, Vector<SeriesItem> seriesItems) {
        super(context, layoutResourceId, seriesItems);
        this.layoutResId = layoutResourceId;
        this.context = context;
        this.seriesItems = seriesItems;
        this.favorites = new FavoritesStore(context);
        this.progressStore = new WatchProgressStore(context);
        this.progressCalculator = new ProgressCalculator();
        this.episodeParser = new EpisodeParser(context);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View view = convertView;
        TvSeriesHolder tvSeriesHolder;

        if (view == null) {
            // Needs an Activity context; any other Context type throws ClassCastException here.
            LayoutInflater inflater = ((Activity) context).getLayoutInflater();
            view = inflater.inflate(layoutResId, parent, false);
            tvSeriesHolder = new TvSeriesHolder();
            tvSeriesHolder.label = (TextView) view.findViewById(R.id.label);
            tvSeriesHolder.movieLogo = (ImageView) view.findViewById(R.id.movie_logo);
            tvSeriesHolder.rating = (TextView) view.findViewById(R.id.rating);
            tvSeriesHolder.favIcon = (ImageView) view.findViewById(R.id.fav_icon);
            tvSeriesHolder.progressBar = (SeekBar) view.findViewById(R.id.series_progressBar);
            tvSeriesHolder.seasonEpisodeInfo = (TextView) view.findViewById(R.id.season_episode_info_tv);
            tvSeriesHolder.lastEpLayout = (RelativeLayout) view.findViewById(R.id.last_ep_layout);
            view.setTag(tvSeriesHolder);
        } else {
            tvSeriesHolder = (TvSeriesHolder) view.getTag();
        }

        SeriesItem item = seriesItems.get(position);
        tvSeriesHolder.label.setText(item.name);
        // A null rating, an empty one and the literal text null all display as n/a.
        if (item.rating == null || item.rating.equals("null") || item.rating.isEmpty()) {
            tvSeriesHolder.rating.setText("n/a");
        } else {
            tvSeriesHolder.rating.setText(item.rating);
        }
        try {
            if (item.coverUrl == null || item.coverUrl.isEmpty()) {
                Glide.with(context).load(R.drawable.placeholderblue1).into(tvSeriesHolder.movieLogo);
            } else {
                Glide.with(context).load(item.coverUrl).placeholder(R.drawable.placeholderblue1).error(R.drawable.placeholderblue1).into(tvSeriesHolder.movieLogo);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (favorites != null) {
            // Every branch sets visibility explicitly so a recycled row drops another series'
            // icon. Matching uses seriesId, not the displayed name.
            Vector<String> favoriteSeries = AppCache.favoriteSeries;
            if (favoriteSeries != null && !favoriteSeries.isEmpty()) {
                if (favoriteSeries.contains(item.seriesId)) {
                    tvSeriesHolder.favIcon.setVisibility(View.VISIBLE);
                } else {

                    tvSeriesHolder.favIcon.setVisibility(View.GONE);
                }
            } else {
                tvSeriesHolder.favIcon.setVisibility(View.GONE);
            }
        } else {
            tvSeriesHolder.favIcon.setVisibility(View.GONE);
        }


        String seasonIndex;
        String episodeIndex;

        try {

            // The label layout is hidden and the bar reset before parsing, so a recycled row keeps
            // no earlier item's episode or progress when parsing finds nothing or throws.
            tvSeriesHolder.lastEpLayout.setVisibility(View.GONE);
            // Progress
            tvSeriesHolder.progressBar.setPadding(0, 0, 0, 0);
            tvSeriesHolder.progressBar.setProgress(0);

            // Get the Season Index and Episode Index of Item
            seasonIndex = episodeParser.getSeason(item.name);
            episodeIndex = episodeParser.getEpisode(item.name);

            // Both indexes must be non-null and non-empty, or the row keeps the hidden label and a
            // progress of 0.
            if (seasonIndex != null && !seasonIndex.isEmpty() && episodeIndex != null && !episodeIndex
                    .isEmpty()) {

                tvSeriesHolder.lastEpLayout.setVisibility(View.VISIBLE);

                try {
                    String seasonNumber;
                    String episodeNumber;

                    StringBuilder seasonBuilder = new StringBuilder();
                    // A value below 10 gets a leading zero and the original string is appended.
                    // Season 3 and episode 7 give S03E07, while 12 stays 12, and the string 03
                    // parses to 3 and becomes 003. A non-numeric index throws, leaving the label
                    // text unchanged.
                    int seasonNum = Integer.parseInt(seasonIndex);

                    if (seasonNum < 10) {
                        seasonBuilder.append("0");
                    }
                    seasonBuilder.append(seasonIndex);
                    seasonNumber = seasonBuilder.toString();

                    StringBuilder episodeBuilder = new StringBuilder();
                    int episodeNum = Integer.parseInt(episodeIndex);

                    if (episodeNum < 10) {
                        episodeBuilder.append("0");
                    }
                    episodeBuilder.append(episodeIndex);
                    episodeNumber = episodeBuilder.toString();

                    tvSeriesHolder.seasonEpisodeInfo.setText("S" + seasonNumber + "E" + episodeNumber);

                } catch (Exception ex) {
                    ex.printStackTrace();
                }

                // Get Progress
                String progressKey = item.name + seasonIndex + episodeIndex;
                Log.d("TvSeriesOneAdapter", "getView: " + progressKey);

                if (progressStore != null) {
                    if (progressStore.getNames().contains(progressKey)) {
                        // The stored position and duration are strings parsed as long. A
                        // non-numeric value throws, and the outer catch leaves the bar at the 0
                        // set earlier.
                        long watchedPosition = Long.parseLong(progressStore.getPosition(progressKey));
                        long duration = Long.parseLong(progressStore.getDuration(progressKey));
                        int progress = progressCalculator.calculate(watchedPosition, duration);
                        tvSeriesHolder.progressBar.setProgress(progress);
                    } else {
                        tvSeriesHolder.progressBar.setProgress(0);
                    }
                }
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }


        return view;
    }

}
