/*
 * Response handler for the second mirror host: it decodes the response's data field and passes it
 * to HomeActivity.handleAuthResponse; on a bad response it falls back to the Firebase retry loop.
 */
package app.network;

import com.android.volley.Response;
import com.bridevo.fourkplayer.HomeActivity;

import org.json.JSONObject;

import app.util.NetUtils;

public final class SwitchSuSuccessListener implements Response.Listener<JSONObject> {
    public final HomeActivity activity;

    public SwitchSuSuccessListener(HomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(JSONObject response) {
        try {
            HomeActivity.handleAuthResponse(this.activity, NetUtils.decrypt(response.getString("data")));
        } catch (Exception e) {
            HomeActivity.resetRetryLoop(this.activity);
            e.printStackTrace();
        }
    }
}
