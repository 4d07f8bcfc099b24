/*
 * Response handler for home data: it decodes the response's data field with NetUtils.decode and
 * passes the result to HomeActivity.handleAuthResponse.
 */
package app.network;

import com.bridevo.fourkplayer.HomeActivity;

import org.json.JSONObject;

import net.NetUtils;

public final class HomeDataResponseListener implements b1.q_2.b_2 {
    public final HomeActivity activity;

    public HomeDataResponseListener(HomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void a(Object response) {
        JSONObject it = (JSONObject) response;

        try {
            String decodedString =
                    NetUtils.decode(it.getString("data"));
            HomeActivity.handleAuthResponse(this.activity, decodedString);
        } catch (Exception e) {
            HomeActivity.switchToSuHost(this.activity);
            e.printStackTrace();
        }
    }
}
