/*
 * Holds the helpers shared by both Live TV test classes and drives the TV box and tablet screens.
 * openLive writes three preferences, opens the home screen for a device on the M3U source, waits
 * for AppCache to hold channel groups and returns the intent Live TV would start; click and shows
 * wrap list clicks and polling of list texts. provider starts a loopback HttpServer that counts
 * requests per path in the static hits map and keeps the last User-Agent, so a test can repoint a
 * channel in Channel3.channelMap and watch retries and redirects. hits and userAgent are static
 * and not reset in this code, so counts are compared before and after, and each test uses its own
 * path.
 */
package com.bridevo.fourkplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.bridevo.fourkplayer.LiveTv.M3uTvBoxExoNormalTvPlayerActivity;
import com.bridevo.fourkplayer.LiveTv.M3uTvBoxIjkNormalTvPlayerActivity;
import com.bridevo.fourkplayer.LiveTv.M3uTvBoxVlcTvPlayerActivity;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.InetSocketAddress;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import app.model.Channel3;
import app.network.AppCache;

/** Live TV on the stand-in server's M3U playlist: the TV box / tablet screens (normal and classic). */
@RunWith(RobolectricTestRunner.class)
public class M3uLiveTest {

    /** Activates the M3U playlist, picks the live screen and engine as Settings writes them, opens Live TV. */
    static Intent openLive(String device, String screen, String player) throws Exception {
        // All three preferences are written before StandIn.home runs, so the screen and engine
        // choices are already stored when Live TV picks its activity.
        pref("home_prefs_1111", "home_pref_1111", "good");
        pref("LiveScreenPreferences", "Livemainscreen", screen);
        pref("liveplayerPreferences1", "liveappplayer1", player);
        HomeActivity home = StandIn.home(device, StandIn.M3U);
        // Waits up to 20 seconds for the playlist's groups; the result is not checked, so
        // openModule runs either way.
        StandIn.until(() -> !AppCache.channelGroups.isEmpty(), 20000);
        return StandIn.openModule(home, "Live TV");
    }

    /**
     * commit writes synchronously, so the value can be read back at once.
     */
    static void pref(String file, String key, String value) {
        RuntimeEnvironment.getApplication().getSharedPreferences(file, Context.MODE_PRIVATE).edit().putString(key, value).commit();
    }

    /**
     * performItemClick needs a row view, so one is built from the adapter with no recycled view,
     * and the position doubles as the id. StandIn.until then runs with an always-true condition
     * and no wait.
     */
    static void click(ListView list, int position) {
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        StandIn.until(() -> true, 0);
    }

    /**
     * Polls for up to three seconds until the list's texts equal the given titles in that order.
     * With no titles it waits for an empty list, which the favourite-removal checks rely on.
     */
    static boolean shows(View list, String... texts) {
        return StandIn.until(() -> StandIn.texts(list).equals(Arrays.asList(texts)), 3000);
    }

    /** A provider host of the test's own: /moved answers 302 to the stand-in's stream 101, anything else 404; hits counted. */
    static Map<String, Integer> hits = new ConcurrentHashMap<>();
    /**
     * Overwritten on each request, so it holds the header of the latest one only.
     */
    static String userAgent;

    static String provider() throws Exception {
        String base = StandIn.start();
        HttpServer s = HttpServer.create(new InetSocketAddress(java.net.InetAddress.getLoopbackAddress(), 0), 0);
        s.createContext("/", ex -> {
            // Counted before answering, so a request shows up in hits even when the reply is 404.
            hits.merge(ex.getRequestURI().getPath(), 1, Integer::sum);
            userAgent = ex.getRequestHeaders().getFirst("User-Agent");
            boolean moved = ex.getRequestURI().getPath().equals("/moved");
            // The redirect target is stream 101 on StandIn's server, so a followed redirect leads
            // to a playable stream.
            if (moved) ex.getResponseHeaders().set("Location", base + "/live/demo/demo/101.m3u8");
            // A length of -1 tells HttpExchange that no response body follows.
            ex.sendResponseHeaders(moved ? 302 : 404, -1);
            ex.close();
        });
        s.start();
        return base.replaceFirst(":\\d+$", ":" + s.getAddress().getPort());
    }

    /**
     * Opens the TV normal screen on the ijk engine, checks the target class and returns only after
     * the launch channel is playing.
     */
    static M3uTvBoxIjkNormalTvPlayerActivity ijkNormal() throws Exception {
        Intent intent = openLive(StandIn.TV, "Livescreennormal", "liveandroidplayer1");
        assertEquals(M3uTvBoxIjkNormalTvPlayerActivity.class.getName(), intent.getComponent().getClassName());
        M3uTvBoxIjkNormalTvPlayerActivity a = StandIn.launch(intent);
        assertTrue(StandIn.until(() -> a.videoView.isPlaying(), 10000));
        return a;
    }

    @Test
    public void groupsChannelsPreviewFullScreenAndUpDown() throws Exception {
        M3uTvBoxIjkNormalTvPlayerActivity a = ijkNormal();
        assertEquals("News One", a.currentChannel.title);
        List<String> groups = StandIn.texts(a.categoryList);
        // Only rows 0, 2, 4, 5 and 6 are compared, so rows 1 and 3 may hold anything without
        // failing the test.
        assertEquals(Arrays.asList("Favourite", "History", "News", "Sports", "Kids"), Arrays.asList(groups.get(0), groups.get(2), groups.get(4), groups.get(5), groups.get(6)));
        click(a.categoryList, 3);
        assertTrue(shows(a.channelList, "Sports Live", "Offline Sports"));
        click(a.channelList, 0);
        assertEquals("Sports Live", a.currentChannel.title);
        assertTrue(StandIn.until(() -> a.videoView.isPlaying(), 10000));
        click(a.channelList, 0);
        assertTrue(a.fullScreen);
        assertEquals(View.VISIBLE, a.channelInfoLayout.getVisibility());
        // On this screen DPAD_UP moves to the next channel in the group and DPAD_DOWN to the
        // previous, as the numbered names show.
        a.onKeyDown(KeyEvent.KEYCODE_DPAD_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_UP));
        assertEquals("2. Offline Sports", a.channelFullName.getText().toString());
        a.onKeyDown(KeyEvent.KEYCODE_DPAD_DOWN, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_DOWN));
        assertEquals("1. Sports Live", a.channelFullName.getText().toString());
        // Back is sent twice before full screen is expected to be off.
        a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertFalse(a.fullScreen);
    }

    /**
     * The favourite button's text flips with the state, and the favourites and recents groups
     * follow the same toggle.
     */
    @Test
    public void favouriteAddAndRemoveAndRecentlyWatched() throws Exception {
        M3uTvBoxIjkNormalTvPlayerActivity a = ijkNormal();
        click(a.channelList, 1);
        assertEquals("World News", a.currentChannel.title);
        a.favouriteButton.performClick();
        assertEquals("Remove from Favourites", a.favouriteButton.getText().toString());
        click(a.categoryList, 0);
        assertTrue(shows(a.channelList, "World News"));
        click(a.categoryList, 1);
        // Recents list newest first: World News was played after News One, the launch channel.
        assertTrue(shows(a.channelList, "World News", "News One"));
        a.favouriteButton.performClick();
        assertEquals("Add to Favourites", a.favouriteButton.getText().toString());
        click(a.categoryList, 0);
        assertTrue(shows(a.channelList));
    }

    /**
     * In an M3U #EXTINF line the title follows a comma, so a title holding a comma of its own must
     * not be cut at it.
     */
    @Test
    public void aTitleWithACommaIsListedWhole() throws Exception {
        M3uTvBoxIjkNormalTvPlayerActivity a = ijkNormal();
        click(a.categoryList, a.categoryList.getCount() - 1); // "Cams", the playlist's last group
        assertTrue(StandIn.texts(a.channelList).toString(), shows(a.channelList, "Ferry Cam, Deck 2"));
    }

    /**
     * Empty text gets a toast and leaves the dialog open. Non-empty text closes it and filters the
     * current group.
     */
    @Test
    public void searchFiltersTheGroupAndRefusesEmptyText() throws Exception {
        M3uTvBoxIjkNormalTvPlayerActivity a = ijkNormal();
        a.searchButton.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.search_ok_button).performClick();
        assertEquals("Please enter text to search", ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());
        ((EditText) dialog.findViewById(R.id.search_et)).setText("world");
        dialog.findViewById(R.id.search_ok_button).performClick();
        assertFalse(dialog.isShowing());
        assertTrue(shows(a.channelList, "World News"));
    }

    /**
     * /moved answers 302 to stream 101. A single hit on it while the video plays shows the
     * redirect was followed once, and the recorded header is the User-Agent the screen sent.
     */
    @Test
    public void redirectIsResolvedBeforePlay() throws Exception {
        String provider = provider();
        M3uTvBoxIjkNormalTvPlayerActivity a = ijkNormal();
        Channel3.channelMap.get("Kids Fun").url = provider + "/moved";
        click(a.categoryList, 4);
        assertTrue(shows(a.channelList, "Kids Fun"));
        click(a.channelList, 0);
        assertTrue(StandIn.until(() -> hits.containsKey("/moved"), 10000));
        assertTrue(StandIn.until(() -> a.videoView.isPlaying(), 10000));
        assertEquals(Integer.valueOf(1), hits.get("/moved"));
        assertEquals("cardimumtea", userAgent);
    }

    @Test
    public void unreachableChannelIsReloaded() throws Exception {
        String provider = provider();
        M3uTvBoxIjkNormalTvPlayerActivity a = ijkNormal();
        Channel3.channelMap.get("Offline Sports").url = provider + "/dead";
        click(a.categoryList, 3);
        click(a.channelList, 1);
        // Waits for the channel info to show before checking playback, so the failed attempt has
        // already been made.
        assertTrue(StandIn.until(() -> a.channelInfoLayout.getVisibility() == View.VISIBLE, 10000));
        assertFalse(a.videoView.isPlaying());
        // The first count is taken, and only a repeated request for /dead can exceed it.
        int first = hits.get("/dead");
        assertTrue(StandIn.until(() -> hits.get("/dead") > first, 15000));
    }

    /**
     * Runs the normal screen on a tablet with the Exo engine. The label shows the stream's size as
     * "1280 x 720", and after a 404 the same path must be requested again.
     */
    @Test
    public void exoNormalScreenPlaysAndReloadsOnError() throws Exception {
        String provider = provider();
        Intent intent = openLive(StandIn.TABLET, "Livescreennormal", "liveexoplayer1");
        M3uTvBoxExoNormalTvPlayerActivity a = StandIn.launch(intent);
        assertTrue(StandIn.until(() -> a.videoView.isPlaying(), 10000));
        assertEquals("1280 x 720", a.channelResolution.getText().toString());
        assertTrue(a.videoView.isShown());
        Channel3.channelMap.get("Offline Sports").url = provider + "/exo-dead";
        click(a.categoryList, 3);
        click(a.channelList, 1);
        // getOrDefault is used because the path is absent from hits until its first request.
        assertTrue(StandIn.until(() -> hits.getOrDefault("/exo-dead", 0) > 0, 10000));
        int first = hits.get("/exo-dead");
        assertTrue(StandIn.until(() -> hits.get("/exo-dead") > first, 15000));
        assertFalse(a.videoView.isPlaying());
    }

    /**
     * Opens the TV classic screen on VLC and returns once the media player exists and plays the
     * launch channel.
     */
    static M3uTvBoxVlcTvPlayerActivity vlcClassic() throws Exception {
        Intent intent = openLive(StandIn.TV, "Livescreenclassic", "livevlcplayer1");
        assertEquals(M3uTvBoxVlcTvPlayerActivity.class.getName(), intent.getComponent().getClassName());
        M3uTvBoxVlcTvPlayerActivity a = StandIn.launch(intent);
        assertTrue(StandIn.until(() -> a.mediaPlayer != null && a.mediaPlayer.isPlaying(), 10000));
        return a;
    }

    @Test
    public void vlcClassicScreenGroupsFullScreenUpDownAndStreamError() throws Exception {
        M3uTvBoxVlcTvPlayerActivity a = vlcClassic();
        assertEquals("News One", a.current_channel.title);
        // the setup's own selection of row 2 is skipped; a selection that rests on a group loads it
        a.cat_list.getOnItemSelectedListener().onItemSelected(a.cat_list, a.cat_list.getAdapter().getView(2, null, a.cat_list), 2, 2);
        // Row 4 is the Kids group, so resting the selection there loads its single channel.
        a.cat_list.getOnItemSelectedListener().onItemSelected(a.cat_list, a.cat_list.getAdapter().getView(4, null, a.cat_list), 4, 4);
        assertTrue(shows(a.chan_list, "Kids Fun"));
        click(a.cat_list, 3);
        assertTrue(shows(a.chan_list, "Sports Live", "Offline Sports"));
        click(a.chan_list, 0);
        assertTrue(StandIn.until(() -> a.mediaPlayer != null && a.mediaPlayer.isPlaying(), 10000));
        click(a.chan_list, 0);
        assertTrue(a.is_fullscreen);
        // Moves to Offline Sports, whose stream fails and brings up the error toast.
        a.onKeyDown(KeyEvent.KEYCODE_DPAD_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_UP));
        assertEquals("2. Offline Sports", a.channel_full_name.getText().toString());
        assertTrue(StandIn.until(() -> "This stream cannot be played right now".equals(ShadowToast.getTextOfLatestToast()), 10000));
        a.onKeyDown(KeyEvent.KEYCODE_DPAD_DOWN, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_DOWN));
        assertEquals("1. Sports Live", a.channel_full_name.getText().toString());
    }

    /**
     * Only create runs first, so mediaPlayer is still null when the surface is tapped; the tap
     * must still toggle full screen. The player appears after the remaining lifecycle calls, is
     * null again after pause and stop, and plays again after restart.
     */
    @Test
    public void vlcClassicScreenTapBeforeTheFirstPlayerAndLeavingAndComingBack() throws Exception {
        Intent intent = openLive(StandIn.TV, "Livescreenclassic", "livevlcplayer1");
        ActivityController<M3uTvBoxVlcTvPlayerActivity> screen = Robolectric.buildActivity(M3uTvBoxVlcTvPlayerActivity.class, intent).create();
        M3uTvBoxVlcTvPlayerActivity a = screen.get();
        assertNull(a.mediaPlayer);
        a.surfaceView.performClick();
        assertTrue(a.is_fullscreen);
        screen.start().postCreate(null).resume().visible();
        assertTrue(StandIn.until(() -> a.mediaPlayer != null && a.mediaPlayer.isPlaying(), 10000));
        screen.pause().stop();
        assertNull(a.mediaPlayer);
        screen.restart().start().resume();
        assertTrue(StandIn.until(() -> a.mediaPlayer != null && a.mediaPlayer.isPlaying(), 10000));
    }

    /**
     * Search is expected to ignore case: "ONE" must match "News One" in category 2.
     */
    @Test
    public void vlcClassicScreenFavouritesRecentAndSearch() throws Exception {
        M3uTvBoxVlcTvPlayerActivity a = vlcClassic();
        click(a.chan_list, 1);
        assertEquals("World News", a.current_channel.title);
        a.favourite_button.performClick();
        assertEquals("Remove from Favourites", a.favourite_button.getText().toString());
        click(a.cat_list, 0);
        assertTrue(shows(a.chan_list, "World News"));
        click(a.cat_list, 1);
        assertTrue(shows(a.chan_list, "World News", "News One"));
        a.favourite_button.performClick();
        click(a.cat_list, 0);
        assertTrue(shows(a.chan_list));
        click(a.cat_list, 2);
        a.search_button.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.search_et)).setText("ONE");
        dialog.findViewById(R.id.search_ok_button).performClick();
        assertTrue(shows(a.chan_list, "News One"));
    }
}
