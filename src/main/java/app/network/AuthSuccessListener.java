/*
 * Response handler for the authentication retried through the Firebase host: it decodes the
 * response's data field and passes it to HomeActivity.handleAuthResponse. This is the end of the
 * host chain, so a bad response only hides the connecting indicator.
 */
package app.network;

import com.android.volley.Response;
import com.bridevo.fourkplayer.HomeActivity;

import org.json.JSONObject;

import app.util.NetUtils;

public class AuthSuccessListener implements Response.Listener<JSONObject> {
    public final HomeActivity activity;

    public AuthSuccessListener(HomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(JSONObject response) {
        try {
            HomeActivity.handleAuthResponse(this.activity, NetUtils.decrypt(response.getString("data")));
        } catch (Exception e) {
            onBadResponse();
            e.printStackTrace();
        }
    }

    /** What a response that cannot be read leads to. */
    protected void onBadResponse() {
        this.activity.hideConnectingIndicator();
    }
}
