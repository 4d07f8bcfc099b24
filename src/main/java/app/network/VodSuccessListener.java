/*
 * Response handler for get_vod_streams: it parses each movie and opens the movies screen.
 */
package app.network;

import com.android.volley.Response;
import com.bridevo.fourkplayer.HomeActivity;

import org.json.JSONArray;

import app.model.Movie;
import app.model.VodItem;

public final class VodSuccessListener implements Response.Listener<String> {
    public final HomeActivity activity;

    public VodSuccessListener(HomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(String response) {
        try {
            // A body that is not a JSON array throws here and goes to the catch block, so nothing
            // is parsed.
            JSONArray movies = new JSONArray(response);
            for (int i = 0; i < movies.length(); i++) {
                Movie.parse(movies.getJSONObject(i));
            }
            // The indicator is hidden before the check, so it also goes away when nothing opens,
            // for example for a body of [].
            this.activity.hideConnectingIndicator();
            // With VodItem.items empty the user stays on the home screen and no message is shown.
            if (!VodItem.items.isEmpty()) {
                this.activity.openMovieSection();
            }
        } catch (Exception e) {
            this.activity.hideConnectingIndicator();
            e.printStackTrace();
        }
    }
}
