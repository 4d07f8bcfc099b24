/*
 * Response handler for home data: it decodes the response's data field with NetUtils.decrypt and
 * passes the result to HomeActivity.handleAuthResponse.
 */
package app.network;

import com.bridevo.fourkplayer.HomeActivity;

import org.json.JSONObject;

import app.util.NetUtils;

public final class HomeDataResponseListener implements com.android.volley.Response.Listener {
    public final HomeActivity activity;

    public HomeDataResponseListener(HomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(Object response) {
        JSONObject reply = (JSONObject) response;

        try {
            String decodedString =
                    NetUtils.decrypt(reply.getString("data"));
            HomeActivity.handleAuthResponse(this.activity, decodedString);
        } catch (Exception e) {
            HomeActivity.switchToSuHost(this.activity);
            e.printStackTrace();
        }
    }
}
