/*
 * Click handler for the latest series sort option: it unchecks four sort checkboxes, saves the
 * latest sort value in shared preferences and reloads the series.
 */
package app.network;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.CheckBox;

import com.bridevo.fourkplayer.TvSeriesOneActivity;

public final class SeriesSortLatestListener implements View.OnClickListener {
    public final TvSeriesOneActivity seriesActivity;
    public final CheckBox firstSortBox;
    public final CheckBox secondSortBox;
    public final CheckBox thirdSortBox;
    public final CheckBox fourthSortBox;

    public SeriesSortLatestListener(TvSeriesOneActivity activity, CheckBox first, CheckBox second, CheckBox third, CheckBox fourth) {
        this.seriesActivity = activity;
        this.firstSortBox = first;
        this.secondSortBox = second;
        this.thirdSortBox = third;
        this.fourthSortBox = fourth;
    }

    @Override
    public void onClick(View v) {
        // Every box is unchecked, then the clicked one is checked again.
        this.firstSortBox.setChecked(false);
        this.secondSortBox.setChecked(false);
        this.thirdSortBox.setChecked(false);
        this.fourthSortBox.setChecked(false);
        this.secondSortBox.setChecked(true);
        SharedPreferences.Editor editor = this.seriesActivity.getSharedPreferences("stb_series_sort_Pref", Context.MODE_PRIVATE).edit();
        editor.putString("stb_series_sort_Pref_name", "stb_series_sort_latest");
        // commit writes synchronously, so the new sort value is saved before reloadSeries runs.
        editor.commit();
        TvSeriesOneActivity.reloadSeries(this.seriesActivity);
    }
}
