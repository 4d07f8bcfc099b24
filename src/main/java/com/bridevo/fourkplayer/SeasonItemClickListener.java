/*
 * Switches the episode list when a season row is clicked. The row's season number becomes the
 * activity's selected season, and that season's episodes are copied from AppCache.seasonCache into
 * the activity's shared episodes vector. Then either the TV or the other episode adapter, as
 * chosen by HomeActivity.isAndroidTv from the UI mode and screen density, is told to redraw.
 */
package com.bridevo.fourkplayer;

import android.app.UiModeManager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import app.network.AppCache;
import app.model.SeasonData;

public final class SeasonItemClickListener implements AdapterView.OnItemClickListener {
    public final TvSeriesM3uDetailActivity.SeasonsController listener;
    public final UiModeManager uiModeManager;

    public SeasonItemClickListener(TvSeriesM3uDetailActivity.SeasonsController listener, UiModeManager uiModeManager) {
        this.listener = listener;
        this.uiModeManager = uiModeManager;
    }

    @Override
    public final void onItemClick(AdapterView<?> adapterView, View view, int index, long l) {
        try {
            TextView seasonNumber = view.findViewById(R.id.season_number);
            // Row text that is not an integer throws here before anything changes, and the catch
            // below prints it.
            this.listener.activity.selectedSeason = Integer.parseInt(seasonNumber.getText().toString().trim());
            this.listener.activity.episodes.clear();
            // A season absent from the cache yields null, so the loop throws, the episodes vector
            // stays cleared and no adapter is notified.
            SeasonData season = AppCache.seasonCache.get(this.listener.activity.selectedSeason);
            int i = 0;
            while (i < season.episodes.size()) {
                this.listener.activity.episodes.add(season.episodes.get(i));
                ++i;
            }
            (HomeActivity.isAndroidTv(uiModeManager, listener.activity.displayMetrics.densityDpi)
                    ? listener.activity.tvEpisodeAdapter
                    : listener.activity.episodeAdapter).notifyDataSetChanged();
            this.listener.activity.seasonsList.invalidate();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
