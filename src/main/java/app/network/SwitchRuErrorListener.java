/*
 * Error handler for the first mirror host: it moves on to the second mirror host.
 */
package app.network;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bridevo.fourkplayer.HomeActivity;

public final class SwitchRuErrorListener implements Response.ErrorListener {
    public final HomeActivity activity;

    public SwitchRuErrorListener(HomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        HomeActivity.switchToSuHost(this.activity);
        error.printStackTrace();
    }
}
