/*
 * Fills TV episode rows (season_episode_info_layout_tv) from a Vector of Episode objects, showing
 * title, air date, duration, plot, poster and rating. The constructor keeps the context and a
 * fallback image URL. That URL is used when an episode has no poster URL and again from the load
 * listener when its poster fails to load. getView reuses recycled rows through a
 * TvEpisodeViewHolder kept in the view's tag, then fills the fields inside nested try blocks. A
 * failure in the poster or rating step is printed without stopping the rest of the row, and the
 * row is always returned. EpisodeAdapter only changes the row layout.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.bridevo.fourkplayer.R;

import java.util.Vector;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Callback;
import com.squareup.picasso.RequestCreator;
import app.model.Episode;

public class TvEpisodeInfoAdapter extends ArrayAdapter<Episode> {
    public Context context;
    /**
     * Image used instead of an episode's own poster; when null or empty, the image loader's
     * default is loaded instead.
     */
    public String fallbackUrl;
    public int layoutResId;

    public TvEpisodeInfoAdapter(String fallbackUrl, Vector<Episode> vector, Context context) {
        this(fallbackUrl, vector, context, R.layout.season_episode_info_layout_tv);
    }

    public TvEpisodeInfoAdapter(String fallbackUrl, Vector<Episode> vector, Context context, int layoutResId) {
        super(context, layoutResId, vector);
        this.context = context;
        this.fallbackUrl = fallbackUrl;
        this.layoutResId = layoutResId;
    }

    @Override
    public final View getView(final int i, View view, ViewGroup viewGroup) {
        View rootView;
        final TvEpisodeViewHolder tvEpisodeViewHolder;
        Episode item = getItem(i);
        if (view == null) {
            tvEpisodeViewHolder = new TvEpisodeViewHolder();
            rootView = LayoutInflater.from(getContext()).inflate(this.layoutResId, viewGroup, false);
            tvEpisodeViewHolder.poster = (ImageView) rootView.findViewById(R.id.episode_poster);
            tvEpisodeViewHolder.title = (TextView) rootView.findViewById(R.id.episode_title);
            tvEpisodeViewHolder.airdate = (TextView) rootView.findViewById(R.id.episode_airdate);
            tvEpisodeViewHolder.ratingBar = (RatingBar) rootView.findViewById(R.id.rating_bar);
            tvEpisodeViewHolder.length = (TextView) rootView.findViewById(R.id.length);
            tvEpisodeViewHolder.plot = (TextView) rootView.findViewById(R.id.episode_plot);
            rootView.setTag(tvEpisodeViewHolder);
        } else {
            tvEpisodeViewHolder = (TvEpisodeViewHolder) view.getTag();
            rootView = view;
        }
        // Outer guard: an exception here, such as a null item reaching item.title, is printed and
        // the partly filled row is still returned.
        try {
            tvEpisodeViewHolder.title.setText(item.title);
            // Air date, duration and plot are each written when non-null and emptied otherwise, so
            // a recycled row keeps no earlier episode's text; the air date is concatenated with ""
            // so a non-string value is shown as text.
            if (item.airDate != null) {
                tvEpisodeViewHolder.airdate.setText("" + item.airDate);
            } else {
                tvEpisodeViewHolder.airdate.setText("");
            }
            String duration = item.duration;
            if (duration != null) {
                tvEpisodeViewHolder.length.setText(duration);
            } else {
                tvEpisodeViewHolder.length.setText("");
            }
            String plot = item.plot;
            if (plot != null) {
                tvEpisodeViewHolder.plot.setText(plot);
            } else {
                tvEpisodeViewHolder.plot.setText("");
            }
            try {
                // No poster URL: load fallbackUrl when it is non-null and non-empty, otherwise the
                // default image, with no listener since there is nothing further to fall back to.
                if (item.posterUrl == null || item.posterUrl.isEmpty()) {
                    (!(this.fallbackUrl != null && !this.fallbackUrl.isEmpty()) ? Picasso.with(this.context).load(R.drawable.placeholderblue1) : Picasso.with(this.context).load(this.fallbackUrl)).into(tvEpisodeViewHolder.poster, (Callback) null);
                } else {
                    RequestCreator request = Picasso.with(this.context).load(item.posterUrl);
                    // fit() is applied to the request before into() starts the load into the
                    // poster view.
                    request.fit();
                    request.into(tvEpisodeViewHolder.poster, new Callback() {
                        @Override
                        public final void onSuccess() {
                        }

                        // The poster could not be loaded: show the fallback image instead
                        @Override
                        public final void onError() {
                            (!(TvEpisodeInfoAdapter.this.fallbackUrl != null && !TvEpisodeInfoAdapter.this.fallbackUrl.isEmpty()) ? Picasso.with(TvEpisodeInfoAdapter.this.context).load(R.drawable.placeholderblue1) : Picasso.with(TvEpisodeInfoAdapter.this.context).load(TvEpisodeInfoAdapter.this.fallbackUrl)).into(tvEpisodeViewHolder.poster, (Callback) null);
                        }
                    });
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                // Null, the literal text "null", empty and "N/A" in any letter case all count as
                // no rating and clear the bar to 0.
                if (item.rating == null || "null".equals(item.rating) || item.rating.isEmpty() || item.rating.equalsIgnoreCase("N/A")) {
                    tvEpisodeViewHolder.ratingBar.setRating(0.0f);
                } else {
                    // The parsed value is halved, so "7.6" sets 3.8 on the bar; text that does not
                    // parse throws NumberFormatException, which the catch below prints.
                    tvEpisodeViewHolder.ratingBar.setRating(Float.parseFloat(item.rating) / 2.0f);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return rootView;
    }

    /**
     * Per-row cache of the six views, filled once at inflation and shared with the poster listener
     * through the final local.
     */
    public static final class TvEpisodeViewHolder {
        public TextView airdate;
        public TextView length;
        public TextView plot;
        public ImageView poster;
        public RatingBar ratingBar;
        public TextView title;
    }
}
