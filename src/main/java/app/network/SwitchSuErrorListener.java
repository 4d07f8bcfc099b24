/*
 * Error handler for the second mirror host: it starts the retry loop that waits for the Firebase
 * host.
 */
package app.network;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bridevo.fourkplayer.HomeActivity;

public final class SwitchSuErrorListener implements Response.ErrorListener {
    public final HomeActivity activity;

    public SwitchSuErrorListener(HomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        HomeActivity.resetRetryLoop(this.activity);
        error.printStackTrace();
    }
}
