/*
 * Response handler for get_series: it parses each series and opens the series screen.
 */
package app.network;

import com.android.volley.Response;
import com.bridevo.fourkplayer.HomeActivity;

import org.json.JSONArray;

import app.model.SeriesCategory;
import app.model.SeriesItem;

/**
 * The reply must be a JSON array; anything else throws at once and only hides the indicator.
 */
public final class SeriesSuccessListener implements Response.Listener<String> {
    public final HomeActivity activity;

    public SeriesSuccessListener(HomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(String response) {
        try {
            JSONArray series = new JSONArray(response);
            for (int i = 0; i < series.length(); i++) {
                SeriesItem.parse(series.getJSONObject(i));
            }
            // The indicator is hidden on both the success and the failure path, so a reply never
            // leaves it showing.
            this.activity.hideConnectingIndicator();
            // The series screen opens only when SeriesCategory.items is non-empty after parsing;
            // otherwise the user stays where they are.
            if (!SeriesCategory.items.isEmpty()) {
                this.activity.openSeriesSection();
            }
        } catch (Exception e) {
            this.activity.hideConnectingIndicator();
            e.printStackTrace();
        }
    }
}
