/*
 * Handles the playlist response in SettingsActivity. It decodes the data field and turns each
 * playlist into a Server added to activity.servers. It records the index of the one whose name
 * matches the saved activated playlist. It then refreshes the adapter for this device type and
 * focuses serverList and selects that row.
 */
package app.network;

import android.app.UiModeManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.widget.BaseAdapter;

import com.bridevo.fourkplayer.HomeActivity;
import com.bridevo.fourkplayer.SettingsActivity;

import org.json.JSONArray;
import org.json.JSONObject;

import app.model.Server;
import app.util.NetUtils;

public final class PlaylistsResponseListener implements com.android.volley.Response.Listener {
    public final SettingsActivity activity;

    public PlaylistsResponseListener(SettingsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(Object response) {
        JSONObject reply = (JSONObject) response;
        try {
            // The indicator is hidden before parsing, and the catch hides it again, so it is gone
            // after both success and failure.
            this.activity.hideConnecting();
            JSONObject payload =
                    new JSONObject(NetUtils.decrypt(reply.getString("data")));
            JSONArray playlists = payload.getJSONArray("playlists");
            SharedPreferences sharedPreferences =
                    this.activity.getSharedPreferences(
                            "Server_Activated_Playlist_Pref",
                            Context.MODE_PRIVATE
                    );
            String activatedServer = sharedPreferences.getString("Server_Activated_Playlist_Pref_Name", "");

            int index = 0;
            while (index < playlists.length()) {
                JSONObject json = playlists.getJSONObject(index);
                Server server = Server.parse(json);
                // Servers are appended to the list; the list is not cleared here.
                this.activity.servers.add(server);

                // An empty saved name matches nothing. With several matches the last index wins,
                // and with no match selectedIndex keeps its earlier value; for names A and B with
                // B saved, selectedIndex becomes 1.
                if (activatedServer != null && !activatedServer.isEmpty() && server.name.equals(activatedServer)) {
                    this.activity.selectedIndex = index;
                }
                index++;
            }

            BaseAdapter adapter;
            // This is the same device test as in LivePlayerOptionsFragment: TV first, then tablet,
            // then mobile.
            if (HomeActivity.isAndroidTv((UiModeManager) this.activity.getSystemService(Context.UI_MODE_SERVICE), this.activity.displayMetrics.densityDpi)) {
                adapter = this.activity.tvAdapter;
            } else if (this.activity.isTablet) {
                adapter = this.activity.tabletAdapter;
            } else {
                adapter = this.activity.mobileAdapter;
            }
            adapter.notifyDataSetChanged();
            this.activity.serverList.invalidateViews();
            this.activity.serverList.requestFocus();
            this.activity.serverList.setSelection(this.activity.selectedIndex);
        } catch (Exception exception) {
            this.activity.hideConnecting();
            exception.printStackTrace();
        }
    }
}
