/*
 * Click handler of the phone series screen's season list: it selects the clicked season and
 * refills the episode list with that season's episodes.
 */
package app.network;

import android.view.View;
import android.widget.AdapterView;

import com.bridevo.fourkplayer.TvSeriesMobileDetailActivity;

import app.model.SeasonData;

public final class MobileSeasonClickListener implements AdapterView.OnItemClickListener {
    public final TvSeriesMobileDetailActivity activity;

    public MobileSeasonClickListener(TvSeriesMobileDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        try {
            this.activity.selectedSeason = this.activity.seasons.get(position).number;
            SeasonData season = AppCache.seasonCache.get(this.activity.selectedSeason);
            this.activity.episodes.clear();
            this.activity.episodes.addAll(season.episodes);
            this.activity.episodesAdapter.notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
