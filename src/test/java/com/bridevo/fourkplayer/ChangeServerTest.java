/*
 * These Robolectric tests cover the change-server screen, SettingsActivity, opened from a home
 * screen built by StandIn.home for a TV, tablet or phone. open() launches the screen and waits
 * until it holds exactly two playlists with two rendered rows; the tests then index rows 0 and 1,
 * and active() reads a row's status view. Some tests write static AppConfig fields. The one that
 * changes apiPrefix restores it in finally, so later tests see the original prefix.
 */
package com.bridevo.fourkplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.List;

import app.model.Server;
import app.network.AppConfig;
import app.network.DeviceUtils;

/** The change-server screen (SettingsActivity): the portal's playlists, the active one, choosing one. */
@RunWith(RobolectricTestRunner.class)
public class ChangeServerTest {
    /**
     * Also asserts that the "Change Server" module targets SettingsActivity. It fails through
     * assertTrue if the two playlists and their rows do not appear within the 20000 limit.
     */
    private static SettingsActivity open(HomeActivity home) throws Exception {
        Intent intent = StandIn.openModule(home, "Change Server");
        assertEquals(SettingsActivity.class.getName(), intent.getComponent().getClassName());
        SettingsActivity servers = StandIn.launch(intent);
        // Both counts are checked because servers holds the data while getChildCount counts the
        // row views the list has built. Row lookups below need both.
        assertTrue(StandIn.until(() -> servers.servers.size() == 2 && servers.serverList.getChildCount() == 2, 20000));
        return servers;
    }

    /**
     * A row counts as active only when its server_online_status view is VISIBLE.
     */
    private static boolean active(SettingsActivity servers, int row) {
        return servers.serverList.getChildAt(row).findViewById(R.id.server_online_status).getVisibility() == View.VISIBLE;
    }

    @Test
    public void showsDeviceNetworkAndThePortalPlaylistsWithTheActiveOneAndItsExpiry() throws Exception {
        HomeActivity home = StandIn.home(StandIn.TV);
        SettingsActivity servers = open(home);
        // The expected id is the first MAC address with its colons removed and lower-cased. For
        // example, 0A:1B:2C:3D:4E:5F becomes 0a1b2c3d4e5f.
        String mac = DeviceUtils.getMacAddresses(servers)[0].replace(":", "").toLowerCase();
        assertEquals(mac, servers.deviceIdView.getText().toString());
        assertEquals("Connected", servers.netStatus.getText().toString());
        // The portal address comes from the fourkplayer.portal system property. The first row's
        // texts hold that address at index 0 and the expiry line at index 2.
        String base = System.getProperty("fourkplayer.portal");
        List<String> first = StandIn.texts(servers.serverList.getChildAt(0));
        assertEquals(base, first.get(0));
        assertEquals("Expiry Date: " + AppConfig.expiryDate, first.get(2));
        assertTrue(active(servers, 0));
        assertTrue(!active(servers, 1));
        assertEquals(base + "/m3u/demo.m3u", servers.servers.get(1).name);
    }

    @Test
    public void portalFailureFallsBackToTheServerInfoHost() throws Exception {
        HomeActivity home = StandIn.home(StandIn.TABLET);
        String prefix = AppConfig.apiPrefix;
        // Appending "/gone" to the API prefix makes the playlist request miss, so open() must
        // still find two playlists through the fallback.
        AppConfig.apiPrefix = prefix + "/gone";
        try {
            SettingsActivity servers = open(home);
            // After the fallback, currentHost equals the portal property, and the first playlist
            // is still marked active.
            assertEquals(System.getProperty("fourkplayer.portal"), AppConfig.currentHost);
            assertTrue(active(servers, 0));
        } finally {
            AppConfig.apiPrefix = prefix;
        }
    }

    @Test
    public void choosingAnXtreamPlaylistLoadsItAndHomeOpensLiveTv() throws Exception {
        HomeActivity home = StandIn.home(StandIn.PHONE);
        SettingsActivity servers = open(home);
        // accountName is cleared first, so the "demo" checked after the click can only come from
        // loading the chosen playlist.
        AppConfig.accountName = null;
        servers.serverList.performItemClick(servers.serverList.getChildAt(0), 0, 0);
        ShadowActivity shadow = shadowOf(servers);
        assertTrue(StandIn.until(servers::isFinishing, 20000));
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        assertEquals("yes", shadow.getResultIntent().getStringExtra("loadtv"));
        assertEquals("demo", AppConfig.accountName);
        // The result is handed to the home screen by hand, under request code 8888, to check that
        // home then starts the phone's live channel screen.
        home.onActivityResult(8888, shadow.getResultCode(), shadow.getResultIntent());
        // A one-element array lets the lambda keep the intent it found.
        Intent[] next = new Intent[1];
        assertTrue(StandIn.until(() -> (next[0] = shadowOf(home).getNextStartedActivity()) != null, 20000));
        assertEquals(ExoMobileChannelsActivity.class.getName(), next[0].getComponent().getClassName());
    }

    // a playlist whose portal moved to an https address without a port is asked on https's port, 443 (the address
    // that choosing it, through ResolveUrlTask, takes)
    @Test
    public void aPlaylistMovedToHttpsIsAskedOnPort443() throws Exception {
        SettingsActivity servers = open(StandIn.home(StandIn.TABLET));
        // Only the scheme, host and port survive. The path /c/ is dropped, and the missing port is
        // filled in.
        assertEquals("https://portal.invalid:443", servers.resolveRedirect(StandIn.redirecting("https://portal.invalid/c/")));
    }

    @Test
    public void choosingAnM3uPlaylistMarksItActive() throws Exception {
        HomeActivity home = StandIn.home(StandIn.TV);
        SettingsActivity servers = open(home);
        // the portal may send an M3U playlist's credentials as the text "null"
        String m3u = servers.servers.get(1).name;
        // Row 1 is replaced by a server parsed from JSON whose url equals its name and whose
        // credentials are the literal text "null".
        servers.servers.set(1, Server.parse(new JSONObject("{\"name\": \"" + m3u + "\", \"url\": \"" + m3u
                + "\", \"username\": \"null\", \"password\": \"null\"}")));
        servers.serverList.performItemClick(servers.serverList.getChildAt(1), 1, 1);
        assertEquals(null, AppConfig.username); // no login is sent
        // Marking row 1 active is awaited for up to 5000, after which row 0 must no longer be
        // active.
        assertTrue(StandIn.until(() -> active(servers, 1), 5000));
        assertTrue(!active(servers, 0));
        assertEquals(servers.servers.get(1).name, servers.getSharedPreferences("Server_Activated_Playlist_Pref", Context.MODE_PRIVATE)
                .getString("Server_Activated_Playlist_Pref_Name", ""));
        // The check is repeated after the wait, so a login set at any point during the activation
        // would fail the test.
        assertEquals(null, AppConfig.username);
    }
}
