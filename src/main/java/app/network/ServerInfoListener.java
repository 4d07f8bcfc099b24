/*
 * Response handler for the server-info request of the change-server screen: the reply
 * text is the portal host (as HomeActivity reads the status reply), which becomes the current and fallback host, and the
 * playlist list is requested from it.
 */
package app.network;

import com.android.volley.Response;
import com.bridevo.fourkplayer.SettingsActivity;

public final class ServerInfoListener implements Response.Listener<String> {
    public final SettingsActivity activity;

    public ServerInfoListener(SettingsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(String response) {
        try {
            AppConfig.currentHost = response.trim();
            AppConfig.fallbackHost = AppConfig.currentHost;
            SettingsActivity.sendAuthRequest(this.activity, AppConfig.currentHost + AppConfig.hostSuffix);
        } catch (Exception e) {
            this.activity.hideConnecting();
            e.printStackTrace();
        }
    }
}
