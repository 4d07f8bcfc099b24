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

public final class MobileEpisodeInfoAdapter extends ArrayAdapter<Episode> {
    public Context context;
    public String fallbackUrl;

    public MobileEpisodeInfoAdapter(String fallbackUrl, Vector<Episode> vector, Context context) {
        super(context, R.layout.season_mobile_episode_info_layout, vector);
        this.context = context;
        this.fallbackUrl = fallbackUrl;
    }

    @Override
    public final View getView(final int i, View view, ViewGroup viewGroup) {
        View rootView;
        final MobileEpisodeViewHolder mobileEpisodeViewHolder;
        Episode item = getItem(i);
        if (view == null) {
            mobileEpisodeViewHolder = new MobileEpisodeViewHolder();
            rootView = LayoutInflater.from(getContext()).inflate(R.layout.season_mobile_episode_info_layout, viewGroup, false);
            mobileEpisodeViewHolder.poster = (ImageView) rootView.findViewById(R.id.episode_poster);
            mobileEpisodeViewHolder.title = (TextView) rootView.findViewById(R.id.episode_title);
            mobileEpisodeViewHolder.airdate = (TextView) rootView.findViewById(R.id.episode_airdate);
            mobileEpisodeViewHolder.ratingBar = (RatingBar) rootView.findViewById(R.id.rating_bar);
            mobileEpisodeViewHolder.length = (TextView) rootView.findViewById(R.id.length);
            mobileEpisodeViewHolder.plot = (TextView) rootView.findViewById(R.id.episode_plot);
            rootView.setTag(mobileEpisodeViewHolder);
        } else {
            mobileEpisodeViewHolder = (MobileEpisodeViewHolder) view.getTag();
            rootView = view;
        }
        try {
            mobileEpisodeViewHolder.title.setText(item.title);
            if (item.airDate != null) {
                mobileEpisodeViewHolder.airdate.setText("" + item.airDate);
            } else {
                mobileEpisodeViewHolder.airdate.setText("");
            }
            String duration = item.duration;
            if (duration != null) {
                mobileEpisodeViewHolder.length.setText(duration);
            } else {
                mobileEpisodeViewHolder.length.setText("");
            }
            String plot = item.plot;
            if (plot != null) {
                mobileEpisodeViewHolder.plot.setText(plot);
            } else {
                mobileEpisodeViewHolder.plot.setText("");
            }
            try {
                if (item.posterUrl == null || item.posterUrl.isEmpty()) {
                    (!(this.fallbackUrl != null && !this.fallbackUrl.isEmpty()) ? Picasso.with(this.context).load(R.drawable.placeholderblue1) : Picasso.with(this.context).load(this.fallbackUrl)).into(mobileEpisodeViewHolder.poster, (Callback) null);
                } else {
                    RequestCreator request = Picasso.with(this.context).load(item.posterUrl);
                    request.fit();
                    request.into(mobileEpisodeViewHolder.poster, new Callback() {
                        @Override
                        public final void onSuccess() {
                        }

                        // The poster could not be loaded: show the fallback image instead
                        @Override
                        public final void onError() {
                            (!(MobileEpisodeInfoAdapter.this.fallbackUrl != null && !MobileEpisodeInfoAdapter.this.fallbackUrl.isEmpty()) ? Picasso.with(MobileEpisodeInfoAdapter.this.context).load(R.drawable.placeholderblue1) : Picasso.with(MobileEpisodeInfoAdapter.this.context).load(MobileEpisodeInfoAdapter.this.fallbackUrl)).into(mobileEpisodeViewHolder.poster, (Callback) null);
                        }
                    });
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                if (item.rating == null || "null".equals(item.rating) || item.rating.isEmpty() || item.rating.equalsIgnoreCase("N/A")) {
                    mobileEpisodeViewHolder.ratingBar.setRating(0.0f);
                } else {
                    mobileEpisodeViewHolder.ratingBar.setRating(Float.parseFloat(item.rating) / 2.0f);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return rootView;
    }

    public static final class MobileEpisodeViewHolder {
        public TextView airdate;
        public TextView length;
        public TextView plot;
        public ImageView poster;
        public RatingBar ratingBar;
        public TextView title;
    }
}
