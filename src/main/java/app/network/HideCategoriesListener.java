/*
 * Handles the category response for the hide-categories screen. It parses a JSON array, refills
 * the activity's series category names, logs the sizes of all three category lists and then binds
 * the list adapters.
 */
package app.network;

import android.util.Log;

import com.bridevo.fourkplayer.HideMobileCatActivity;

import org.json.JSONArray;

public final class HideCategoriesListener implements com.android.volley.Response.Listener {
    public final HideMobileCatActivity activity;

    public HideCategoriesListener(HideMobileCatActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(Object response) {
        String data = (String) response;
        try {
            // The list is cleared before parsing. A malformed response therefore leaves it empty
            // or partly filled, and the catch skips bindListAdapters.
            this.activity.seriesCategories.clear();
            JSONArray categories = new JSONArray(data);
            for (int i = 0; i < categories.length(); i++) {
                this.activity.seriesCategories.add(categories.getJSONObject(i).getString("category_name"));
            }
            Log.d("HideMobileCatActivity", "onCreate: " + this.activity.liveCategories.size());
            Log.d("HideMobileCatActivity", "onCreate: " + this.activity.vodCategories.size());
            Log.d("HideMobileCatActivity", "onCreate: " + this.activity.seriesCategories.size());
            HideMobileCatActivity.bindListAdapters(this.activity);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
