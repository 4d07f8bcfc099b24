/*
 * Response handler for the account request of the playlist chosen on the change-server screen: it
 * fills AppConfig's account fields and returns to HomeActivity (request 8888) with loadtv=yes,
 * which opens live TV there.
 */
package app.network;

import android.app.Activity;
import android.content.Intent;

import com.android.volley.Response;
import com.bridevo.fourkplayer.SettingsActivity;

public final class PlaylistListener implements Response.Listener<String> {
    public final SettingsActivity activity;

    public PlaylistListener(SettingsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(String response) {
        try {
            this.activity.hideConnecting();
            PlaylistSuccessListener.applyAccountInfo(this.activity,
                    this.activity.selectedServer == null ? null : this.activity.selectedServer.url, response);
            this.activity.setResult(Activity.RESULT_OK, new Intent().putExtra("loadtv", "yes"));
            this.activity.finish();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
