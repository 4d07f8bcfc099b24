/*
 * Response handler for the series categories of HideCatActivity: it refills seriesCategories with
 * the category names, hides the indicator and binds the three lists.
 */
package app.network;

import com.android.volley.Response;
import com.bridevo.fourkplayer.HideCatActivity;

import org.json.JSONArray;

public final class SeriesCategoriesResponseListener implements Response.Listener<String> {
    public final HideCatActivity activity;

    public SeriesCategoriesResponseListener(HideCatActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(String response) {
        try {
            this.activity.seriesCategories.clear();
            JSONArray categories = new JSONArray(response);
            for (int i = 0; i < categories.length(); i++) {
                this.activity.seriesCategories.add(categories.getJSONObject(i).getString("category_name"));
            }
            this.activity.hideConnectingIndicator();
            HideCatActivity.bindCategoryAdapters(this.activity);
        } catch (Exception e) {
            this.activity.hideConnectingIndicator();
            e.printStackTrace();
        }
    }
}
