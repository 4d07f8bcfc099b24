/*
 * TvEpisodeInfoAdapter with the row layout season_episode_info_layout, for the episode rows of
 * TvSeriesM3uDetailActivity off TV.
 */
package app.adapter;

import android.content.Context;

import com.bridevo.fourkplayer.R;

import java.util.Vector;

import app.model.Episode;

public final class EpisodeAdapter extends TvEpisodeInfoAdapter {

    public EpisodeAdapter(String fallbackUrl, Vector<Episode> vector, Context context) {
        super(fallbackUrl, vector, context, R.layout.season_episode_info_layout);
    }
}
