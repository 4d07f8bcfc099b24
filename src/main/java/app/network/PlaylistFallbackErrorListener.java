/*
 * Error handler that prints the error and, when a fallback host is set, sends the authentication
 * request again against that host.
 */
package app.network;

import android.util.Log;

import com.bridevo.fourkplayer.SettingsActivity;

public final class PlaylistFallbackErrorListener implements com.android.volley.Response.ErrorListener {
    public final SettingsActivity activity;

    public PlaylistFallbackErrorListener(SettingsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onErrorResponse(com.android.volley.VolleyError error) {
        error.printStackTrace();
        if (AppConfig.fallbackHost != null && !AppConfig.fallbackHost.isEmpty()) {
            Log.d("SettingsActivity", "run: via fire...");
            // currentHost is replaced first, so the retry URL is built from the fallback host plus
            // hostSuffix.
            AppConfig.currentHost = AppConfig.fallbackHost;
            SettingsActivity.sendAuthRequest(this.activity, AppConfig.currentHost + AppConfig.hostSuffix);
        }
    }
}
