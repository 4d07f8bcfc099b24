/*
 * Response handler for get_live_streams on the category path: it parses each stream, attaches it
 * to its live category and opens the live screen of the requested type.
 */
package app.network;

import com.android.volley.Response;
import com.bridevo.fourkplayer.HomeActivity;

import org.json.JSONArray;

import app.model.Category;
import app.model.Channel;

public final class LiveChannelsSuccessListener implements Response.Listener<String> {
    public final HomeActivity activity;
    public final String showType;

    public LiveChannelsSuccessListener(HomeActivity activity, String showType) {
        this.activity = activity;
        this.showType = showType;
    }

    @Override
    public void onResponse(String response) {
        try {
            JSONArray streams = new JSONArray(response);
            for (int i = 0; i < streams.length(); i++) {
                Channel channel = Channel.parse(streams.getJSONObject(i), i + 1);
                Category category = Category.findById(channel.categoryId);
                if (category != null) {
                    category.channels.add(channel);
                }
            }
            this.activity.hideConnectingIndicator();
            this.activity.openLiveTv(this.showType);
        } catch (Exception e) {
            this.activity.hideConnectingIndicator();
            e.printStackTrace();
        }
    }
}
