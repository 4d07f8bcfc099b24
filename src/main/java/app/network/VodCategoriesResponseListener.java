/*
 * Response handler for the vod categories of HideCatActivity: it refills vodCategories with the
 * category names and goes on to the series categories.
 */
package app.network;

import com.android.volley.Response;
import com.bridevo.fourkplayer.HideCatActivity;

import org.json.JSONArray;

public final class VodCategoriesResponseListener implements Response.Listener<String> {
    public final HideCatActivity activity;

    public VodCategoriesResponseListener(HideCatActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(String response) {
        try {
            this.activity.vodCategories.clear();
            JSONArray categories = new JSONArray(response);
            for (int i = 0; i < categories.length(); i++) {
                this.activity.vodCategories.add(categories.getJSONObject(i).getString("category_name"));
            }
            HideCatActivity.fetchSeriesCategories(this.activity);
        } catch (Exception e) {
            this.activity.hideConnectingIndicator();
            e.printStackTrace();
        }
    }
}
