/*
 * These Robolectric tests cover HomeActivity's jobs on three device kinds (StandIn.TV, TABLET,
 * PHONE): stored defaults, the account and clock, module routing per device, portal failover, the
 * licence refusal, weather, the network icon, relaunch on screen-on and back-to-exit. Most tests
 * start from StandIn.home. Some use StandIn.refused, or build the activity with Robolectric after
 * StandIn.start and StandIn.device, when they need the controller or the very first started
 * intent. The test that rewrites the static AppConfig.baseUrl restores it in finally.
 */
package com.bridevo.fourkplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.net.ServerSocket;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;

import app.adapter.MobileModuleAdapter;
import app.adapter.ModuleAdapter;
import app.adapter.TvModuleAdapter;
import app.model.Server;
import app.network.AppCache;
import app.network.AppConfig;
import app.network.DeviceUtils;

/** The home screen's jobs, on the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class HomeJobsTest {
    /**
     * The Live TV target class is compared by its name as a string.
     */
    @Test
    public void liveTvModuleOpensTheNormalLiveScreenOnATvBox() throws Exception {
        HomeActivity home = StandIn.home(StandIn.TV);
        assertEquals("demo", home.usernameTv.getText().toString());
        Intent intent = StandIn.openModule(home, "Live TV");
        assertEquals("com.bridevo.fourkplayer.OldLiveTv.ONExoTvPlayerActivity", intent.getComponent().getClassName());
    }

    // J1, J2, J5, J7: first start on a TV box: defaults stored, device id, the activated playlist's account, clock
    @Test
    public void firstStartShowsDeviceIdAccountAndClockWithTheDefaults() throws Exception {
        HomeActivity home = StandIn.home(StandIn.TV);
        // Each default is read with a null fallback, so a key missing after first start fails the
        // comparison.
        assertEquals("ltt_set_normal", pref(home, "ltt_pref_file", "ltt_key"));
        assertEquals("liveexoplayer1", pref(home, "liveplayerPreferences1", "liveappplayer1"));
        assertEquals("vodexoplayer", pref(home, "playerPreferences", "appplayer"));
        assertEquals("loadonruntime", pref(home, "sortContentPreferences", "contenttype"));
        assertEquals("0000", pref(home, "Preferences", "portalpass"));
        // The device id is the first MAC address with its colons removed and lower-cased, the same
        // form the subscription dialog and servers screen show.
        String mac = DeviceUtils.getMacAddresses(home)[0].replace(":", "").toLowerCase();
        assertEquals(mac, text(home, R.id.mac_tv));
        assertEquals("demo", text(home, R.id.username_tv));
        // The expected expiry is this millisecond timestamp, formatted as dd/MM/yyyy in the JVM's
        // default time zone.
        assertEquals(new SimpleDateFormat("dd/MM/yyyy").format(new Date(1893456000000L)), text(home, R.id.expiry_date));
        // A positive count with no leading zero, such as "12 days left". The first argument shows
        // the actual text if the match fails.
        assertTrue(text(home, R.id.daysleft_tv), text(home, R.id.daysleft_tv).matches("[1-9]\\d* days left"));
        // The activated playlist's stored name equals the address returned by StandIn.start().
        assertEquals(StandIn.start(), pref(home, "Server_Activated_Playlist_Pref", "Server_Activated_Playlist_Pref_Name"));
        assertTrue(text(home, R.id.showtime).matches("\\d\\d:\\d\\d [AP]M"));
        assertTrue(text(home, R.id.showdate).matches("\\d\\d/\\d\\d/\\d{4}"));
        // The clock text is emptied and the main looper advanced 21 seconds. The time must come
        // back, so it is refreshed on a timer shorter than that.
        home.showTimeTv.setText("");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(21));
        assertTrue(text(home, R.id.showtime).matches("\\d\\d:\\d\\d [AP]M"));
    }

    // J1: the connecting indicator spins while the home screen shows it, and stops once the screen is closed
    @Test
    public void connectingIndicatorStopsSpinningWhenTheScreenCloses() throws Exception {
        StandIn.start();
        StandIn.device(StandIn.TV);
        // The activity is built here, not through StandIn.home, to keep the controller for pause,
        // stop and destroy.
        ActivityController<HomeActivity> screen = Robolectric.buildActivity(HomeActivity.class).setup();
        GradientCircularProgressBar indicator = screen.get().findViewById(R.id.connecting_indicator);
        View decor = screen.get().getWindow().getDecorView();
        // The whole window is drawn once into an off-screen bitmap, and only then is the
        // indicator's animator expected to run.
        decor.draw(new Canvas(Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888)));
        assertTrue(indicator.rotationAnimator.isRunning());
        // Stepping the lifecycle through to destroy must leave the animator stopped.
        screen.pause().stop().destroy();
        assertFalse(indicator.rotationAnimator.isRunning());
    }

    // a portal that moved to an https address without a port is asked on https's port, 443 (activatePlaylist's
    // PortalUrlTask takes this address; a failed request then sets the playlist's own address back)
    @Test
    public void portalMovedToHttpsIsAskedOnPort443() throws Exception {
        HomeActivity home = StandIn.refused(StandIn.TV);
        // Only the scheme and host are kept, with https's port added, and the /c/ path is dropped.
        assertEquals("https://portal.invalid:443", home.getRedirectedUrl(StandIn.redirecting("https://portal.invalid/c/")));
    }

    // a playlist whose credentials came as the text "null" is an M3U playlist: its channels load, with no login
    @Test
    public void playlistWithTheTextNullForCredentialsLoadsAsM3u() throws Exception {
        HomeActivity home = StandIn.refused(StandIn.TV);
        // Only a name is given, the M3U address under StandIn.start(), with "null" as the text of
        // both credentials.
        home.activatePlaylist(Server.parse(new JSONObject("{\"name\": \"" + StandIn.start()
                + "/m3u/demo.m3u\", \"username\": \"null\", \"password\": \"null\"}")));
        assertNull(AppConfig.username);
        // Up to 20000 is allowed for the playlist's channel groups to reach AppCache.
        assertTrue(StandIn.until(() -> !AppCache.channelGroups.isEmpty(), 20000));
    }

    // J6 on a TV box: its layout's grid, and the modules' screens
    @Test
    public void modulesOpenTheirScreensOnATvBox() throws Exception {
        HomeActivity home = StandIn.home(StandIn.TV);
        // Each device kind gets its own grid adapter: TvModuleAdapter on a TV, ModuleAdapter on a
        // tablet, MobileModuleAdapter on a phone.
        assertEquals(TvModuleAdapter.class, home.moduleGridView.getAdapter().getClass());
        assertEquals(MoviesOneActivity.class.getName(), StandIn.openModule(home, "Movies").getComponent().getClassName());
        assertEquals(TvSeriesOneActivity.class.getName(), StandIn.openModule(home, "Series").getComponent().getClassName());
        assertEquals(SettingsActivity.class.getName(), StandIn.openModule(home, "Change Server").getComponent().getClassName());
        assertEquals(SettingActivity.class.getName(), StandIn.openModule(home, "Settings").getComponent().getClassName());
    }

    @Test
    public void modulesOpenTheirScreensOnATablet() throws Exception {
        HomeActivity home = StandIn.home(StandIn.TABLET);
        assertEquals(ModuleAdapter.class, home.moduleGridView.getAdapter().getClass());
        assertEquals("com.bridevo.fourkplayer.OldLiveTv.ONExoTvPlayerActivity", StandIn.openModule(home, "Live TV").getComponent().getClassName());
        assertEquals(MoviesOneActivity.class.getName(), StandIn.openModule(home, "Movies").getComponent().getClassName());
        assertEquals(TvSeriesOneActivity.class.getName(), StandIn.openModule(home, "Series").getComponent().getClassName());
    }

    @Test
    public void modulesOpenTheirScreensOnAPhone() throws Exception {
        HomeActivity home = StandIn.home(StandIn.PHONE);
        assertEquals(MobileModuleAdapter.class, home.moduleGridView.getAdapter().getClass());
        assertEquals(ExoMobileChannelsActivity.class.getName(), StandIn.openModule(home, "Live TV").getComponent().getClassName());
        assertEquals(MoviesMobileActivity.class.getName(), StandIn.openModule(home, "Movies").getComponent().getClassName());
        assertEquals(TvSeriesMobileActivity.class.getName(), StandIn.openModule(home, "Series").getComponent().getClassName());
    }

    // J3: the portal host cannot be reached, nor the two mirrors: the login goes through the Firebase node's URL
    @Test
    public void loginFailsOverToTheUrlOfTheFirebaseNode() throws Exception {
        String base = StandIn.start();
        int closed;
        // Opening and closing a socket on port 0 yields a port the system just handed out, with
        // nothing listening there afterwards.
        try (ServerSocket s = new ServerSocket(0)) {
            closed = s.getLocalPort();
        }
        AppConfig.baseUrl = base.replaceFirst(":\\d+$", ":" + closed);
        try {
            StandIn.refused(StandIn.TV);
            // The failover has set baseUrl back to the working base address.
            assertEquals(base, AppConfig.baseUrl);
        } finally {
            AppConfig.baseUrl = base;
        }
    }

    // J4: the licence check: the portal refuses this device, the subscription dialog with its id stays up
    @Test
    public void unregisteredDeviceGetsTheSubscriptionDialog() throws Exception {
        StandIn.start();
        StandIn.device(StandIn.TV);
        // Built directly after StandIn.device, so the first intent the home screen starts can be
        // caught.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        Intent[] started = new Intent[1];
        assertTrue(StandIn.until(() -> (started[0] = shadowOf(home).getNextStartedActivity()) != null, 15000));
        Intent next = started[0];
        assertEquals(SubscriptionActivity.class.getName(), next.getComponent().getClassName());
        // The flags must be exactly NEW_TASK with CLEAR_TASK, so the subscription screen replaces
        // the home task.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, next.getFlags());
        // No playlist is activated for a refused device.
        assertNull(home.activePlaylist);
        SubscriptionActivity subscription = StandIn.launch(next);
        Dialog dialog = ShadowDialog.getLatestDialog();
        String mac = DeviceUtils.getMacAddresses(subscription)[0].replace(":", "").toLowerCase();
        assertEquals("MAC ID: " + mac, ((TextView) dialog.findViewById(R.id.mac_idis)).getText().toString());
        // Back on the dialog must not dismiss it.
        dialog.onBackPressed();
        assertTrue(dialog.isShowing());
    }

    // J8: the location from the portal, then the weather of it
    @Test
    public void weatherOfTheLocationShows() throws Exception {
        HomeActivity home = StandIn.home(StandIn.TV);
        assertTrue(StandIn.until(() -> text(home, R.id.city2).length() > 0, 15000));
        assertEquals("London", text(home, R.id.city2));
        // WeatherTask rounds Kelvin minus 273.15. For example, a temp_max of 282.15 gives
        // round(9.0) = 9, shown as "9°".
        assertEquals("9\u00b0", text(home, R.id.max_weather_temp2));
        assertEquals("7\u00b0", text(home, R.id.min_weather_temp2));
        assertEquals("Clouds", text(home, R.id.weather_con2));
    }

    // J9: the icon follows the kind of network
    @Test
    public void networkIconFollowsTheNetworkType() throws Exception {
        HomeActivity home = StandIn.home(StandIn.TV);
        ConnectivityManager cm = (ConnectivityManager) home.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Each network state is followed by a CONNECTIVITY_ACTION broadcast and a looper idle, so
        // the receiver runs before the icon is read.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        home.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(R.drawable.wifi_net, icon(home));
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_ETHERNET, 0, true, NetworkInfo.State.CONNECTED));
        home.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(R.drawable.ethernet_net, icon(home));
        // With no active network at all, the icon falls back to nonetwork.
        shadowOf(cm).setActiveNetworkInfo(null);
        home.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(R.drawable.nonetwork, icon(home));
    }

    // J11: the screen turning on starts the home screen afresh
    @Test
    public void screenOnRelaunchesHome() throws Exception {
        HomeActivity home = StandIn.home(StandIn.TV);
        // The screen-on broadcast makes home start a fresh HomeActivity with NEW_TASK and
        // CLEAR_TASK.
        home.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        shadowOf(Looper.getMainLooper()).idle();
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, next.getFlags());
    }

    // J11: back twice exits; a second back after the 3 s window only warns again
    @Test
    public void backTwiceExitsWithinThreeSeconds() throws Exception {
        HomeActivity home = StandIn.home(StandIn.TV);
        back(home);
        assertEquals("Press back again to exit", ShadowToast.getTextOfLatestToast());
        assertFalse(home.isFinishing());
        // Four seconds passes the 3 s window, so the next back warns again. The back right after
        // it falls inside the new window and finishes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        back(home);
        assertFalse(home.isFinishing());
        back(home);
        assertTrue(home.isFinishing());
    }

    /**
     * A down and an up event are both sent, as a real key press gives both.
     */
    private static void back(HomeActivity home) {
        home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }

    private static int icon(HomeActivity home) {
        // Robolectric's shadow gives the resource id the icon's drawable was created from.
        return shadowOf(((ImageView) home.findViewById(R.id.connection_icon)).getDrawable()).getCreatedFromResId();
    }

    private static String pref(Context context, String file, String key) {
        SharedPreferences prefs = context.getSharedPreferences(file, Context.MODE_PRIVATE);
        // Returns null when the key is missing.
        return prefs.getString(key, null);
    }

    private static String text(HomeActivity home, int id) {
        return ((TextView) home.findViewById(id)).getText().toString();
    }
}
