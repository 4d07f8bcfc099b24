/*
 * Error handler for playlist activation. It hides the connecting indicator, then treats the
 * activity's current playlist as the active one: it clears the stored URL and password and saves
 * the playlist name.
 */
package app.network;

import android.content.Context;
import android.content.SharedPreferences;

import com.bridevo.fourkplayer.HomeActivity;

public final class ActivatePlaylistErrorListener implements com.android.volley.Response.ErrorListener {
    public final HomeActivity activity;

    public ActivatePlaylistErrorListener(HomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onErrorResponse(com.android.volley.VolleyError error) {
        this.activity.hideConnectingIndicator();

        try {
            // If activePlaylist is null, this line throws before any AppConfig field changes, and
            // the catch leaves both the config and the preferences unchanged.
            AppConfig.serverUrl = activity.activePlaylist.name;
            AppConfig.username = null;
            AppConfig.password = null;
            SharedPreferences.Editor editor =
                    activity.getSharedPreferences("Server_Activated_Playlist_Pref", Context.MODE_PRIVATE).edit();
            editor.putString("Server_Activated_Playlist_Pref_Name", AppConfig.serverUrl);
            editor.commit();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
