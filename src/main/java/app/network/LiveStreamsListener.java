/*
 * Response handler for get_live_streams: it hands the JSON array to HomeActivity's
 * SaveLiveChannelsTask, which stores the channels per category and opens live TV.
 */
package app.network;

import com.android.volley.Response;
import com.bridevo.fourkplayer.HomeActivity;

public final class LiveStreamsListener implements Response.Listener<String> {
    public final HomeActivity activity;

    public LiveStreamsListener(HomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(String response) {
        try {
            this.activity.new SaveLiveChannelsTask().execute(new String[]{response});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
