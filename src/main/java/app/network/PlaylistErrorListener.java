/*
 * Error handler for the account request of the playlist chosen on the change-server screen: the
 * login failed, so the playlist is kept as a plain M3U one (no credentials) and saved as active.
 */
package app.network;

import android.app.UiModeManager;
import android.content.Context;
import android.widget.BaseAdapter;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bridevo.fourkplayer.HomeActivity;
import com.bridevo.fourkplayer.SettingsActivity;

public final class PlaylistErrorListener implements Response.ErrorListener {
    public final SettingsActivity activity;

    public PlaylistErrorListener(SettingsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        this.activity.hideConnecting();
        try {
            AppConfig.serverUrl = this.activity.selectedServer.name;
            AppConfig.username = null;
            AppConfig.password = null;
            this.activity.getSharedPreferences("Server_Activated_Playlist_Pref", Context.MODE_PRIVATE).edit()
                    .putString("Server_Activated_Playlist_Pref_Name", AppConfig.serverUrl).commit();
            BaseAdapter adapter;
            if (HomeActivity.isAndroidTv((UiModeManager) this.activity.getSystemService(Context.UI_MODE_SERVICE), this.activity.displayMetrics.densityDpi)) {
                adapter = this.activity.tvAdapter;
            } else if (this.activity.isTablet) {
                adapter = this.activity.tabletAdapter;
            } else {
                adapter = this.activity.mobileAdapter;
            }
            adapter.notifyDataSetChanged();
            this.activity.serverList.invalidateViews();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
