/*
 * Drives the phone Live TV screens for each of three playback engines under Robolectric, reusing
 * M3uLiveTest's helpers to write preferences, open Live TV, click rows and poll list texts. Each
 * test gets its activity from phone or from an ActivityController, then clicks category and
 * channel rows, long-presses rows and confirms the dialog to toggle favourites, searches, and
 * checks titles, toasts and player state. Tests that need a failing stream first start the
 * provider host, then point a channel's url in Channel3.channelMap at it, and read its hits map to
 * see the same path requested again. Favourite tests put a key for a title absent from the
 * playlist straight into the static store, then check the lists hold no null entry.
 */
package com.bridevo.fourkplayer;

import static com.bridevo.fourkplayer.M3uLiveTest.click;
import static com.bridevo.fourkplayer.M3uLiveTest.hits;
import static com.bridevo.fourkplayer.M3uLiveTest.openLive;
import static com.bridevo.fourkplayer.M3uLiveTest.provider;
import static com.bridevo.fourkplayer.M3uLiveTest.shows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.bridevo.fourkplayer.M3uTv.M3uClassicExoMobileActivity;
import com.bridevo.fourkplayer.M3uTv.M3uClassicIjkMobileActivity;
import com.bridevo.fourkplayer.M3uTv.M3uClassicVlcMobileActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import app.model.Channel3;
import app.network.AppConfig;

/** Live TV on the stand-in server's M3U playlist: the phone screens, one per engine. */
@RunWith(RobolectricTestRunner.class)
public class M3uLiveMobileTest {

    /**
     * Opens Live TV on a phone with the normal screen and the given engine, and fails at once if
     * the intent targets another class than screen. Only then is the activity launched through
     * StandIn.
     */
    static <T extends android.app.Activity> T phone(String player, Class<T> screen) throws Exception {
        Intent intent = openLive(StandIn.PHONE, "Livescreennormal", player);
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return StandIn.launch(intent);
    }

    /**
     * Calls the list's long-click listener directly with a freshly built row view, passing the
     * position as both position and id. It throws if the list has no long-click listener set.
     */
    static void longPress(ListView list, int position) {
        list.getOnItemLongClickListener().onItemLongClick(list, list.getAdapter().getView(position, null, list), position, position);
    }

    /**
     * Taps the okay button of the latest dialog, so it must follow the step that opened that
     * dialog, such as longPress.
     */
    static void confirm() {
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_okay).performClick();
    }

    /**
     * Opens the search dialog, types text and presses OK. The dialog read is the latest one shown,
     * so the button click must show it before getLatestDialog runs. Passing "" lets a test check
     * the refusal toast.
     */
    static void search(android.app.Activity a, String text) {
        a.findViewById(R.id.live_search_button).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.search_et)).setText(text);
        dialog.findViewById(R.id.search_ok_button).performClick();
    }

    /**
     * Category row 3 holds the two sports channels. A first tap on a row plays it, and a tap on
     * the row already playing shows the controls. Next and previous then step through that group
     * only.
     */
    @Test
    public void exoPhoneGroupsChannelsFullScreenNextAndPrevious() throws Exception {
        M3uClassicExoMobileActivity a = phone("liveexoplayer1", M3uClassicExoMobileActivity.class);
        // Playback state 3 is ExoPlayer's ready state. The first channel plays without any click,
        // so only the launch precedes this wait.
        assertTrue(StandIn.until(() -> a.player != null && a.player.getPlaybackState() == 3, 10000));
        assertEquals("1. News One", a.channelNameText.getText().toString());
        click(a.categoryList, 3);
        assertTrue(shows(a.channelList, "Sports Live", "Offline Sports"));
        click(a.channelList, 0);
        assertEquals("Sports Live", a.currentChannel.title);
        assertTrue(StandIn.until(() -> a.player.getPlaybackState() == 3, 10000));
        // The second tap on the playing row must not restart it; controlsVisible is what records
        // the controls opening.
        click(a.channelList, 0);
        assertTrue(a.controlsVisible);
        a.nextButton.performClick();
        // The number in the label is the channel's position in the current group (Offline Sports
        // is second of Sports), not in the whole playlist.
        assertEquals("2. Offline Sports", a.channelNameText.getText().toString());
        a.prevButton.performClick();
        assertEquals("1. Sports Live", a.channelNameText.getText().toString());
    }

    @Test
    public void exoPhoneFavouritesByLongPressRecentAndSearch() throws Exception {
        M3uClassicExoMobileActivity a = phone("liveexoplayer1", M3uClassicExoMobileActivity.class);
        // Playing row 1 puts it in the recent list before it is made a favourite.
        click(a.channelList, 1);
        longPress(a.channelList, 1);
        confirm();
        assertEquals("Added to favourites", ShadowToast.getTextOfLatestToast());
        // The key is AppConfig.serverUrl plus a title, and this title is in no playlist group, so
        // the favourites group must skip it rather than show it.
        M3uClassicExoMobileActivity.favouritesStore.add(AppConfig.serverUrl + "Old Channel"); // gone from the playlist
        click(a.categoryList, 0);
        assertTrue(shows(a.channelList, "World News"));
        longPress(a.channelList, 0);
        confirm();
        // After removing the only real favourite, the group must be empty even though the orphaned
        // key remains in the store.
        assertTrue(shows(a.channelList));
        assertFalse(a.channelsVector.contains(null));
        click(a.categoryList, 1);
        // Recents list newest first: World News was clicked after News One, which played at
        // launch.
        assertTrue(shows(a.channelList, "World News", "News One"));
        search(a, "");
        assertEquals("Please enter text to search", ShadowToast.getTextOfLatestToast());
        click(a.categoryList, 2);
        search(a, "world");
        assertTrue(shows(a.channelList, "World News"));
    }

    /**
     * Repoints Offline Sports at a path the provider host answers with 404, then waits for a
     * second request to that path.
     */
    @Test
    public void exoPhoneRetriesAnUnreachableChannel() throws Exception {
        String provider = provider();
        M3uClassicExoMobileActivity a = phone("liveexoplayer1", M3uClassicExoMobileActivity.class);
        // The url is changed after launch in the shared channelMap, so the screen reads it when
        // the row is clicked.
        Channel3.channelMap.get("Offline Sports").url = provider + "/phone-exo-dead.m3u8";
        click(a.categoryList, 3);
        click(a.channelList, 1);
        assertTrue(StandIn.until(() -> hits.containsKey("/phone-exo-dead.m3u8"), 10000));
        // The count is taken once, and only a further request to the same path can raise it.
        int first = hits.get("/phone-exo-dead.m3u8");
        assertTrue(StandIn.until(() -> hits.get("/phone-exo-dead.m3u8") > first, 20000));
    }

    /**
     * Built through a controller so the test can drive pause, stop, restart and resume itself.
     */
    @Test
    public void exoPhonePlaysTheChannelAgainAfterPauseAndResume() throws Exception {
        ActivityController<M3uClassicExoMobileActivity> c = Robolectric.buildActivity(M3uClassicExoMobileActivity.class,
                openLive(StandIn.PHONE, "Livescreennormal", "liveexoplayer1")).setup();
        M3uClassicExoMobileActivity a = c.get();
        click(a.categoryList, 3);
        click(a.channelList, 0);
        assertTrue(StandIn.until(() -> a.player != null && a.player.getPlaybackState() == 3, 10000));
        c.pause().stop();
        // After coming back, the same channel must still be current and play again without a
        // click.
        c.restart().start().resume();
        assertEquals("Sports Live", a.currentChannel.title);
        assertTrue(StandIn.until(() -> a.player != null && a.player.getPlaybackState() == 3, 10000));
        // The row tapped is the one already playing, so this shows the controls instead of
        // switching channel.
        click(a.channelList, 0);
        assertTrue(a.controlsVisible);
    }

    /**
     * Same favourite and recents flow on the ijk engine, where the list field is channelsList.
     */
    @Test
    public void ijkPhoneRecentsAndAFavouriteRemovedBesideAGoneChannel() throws Exception {
        M3uClassicIjkMobileActivity a = phone("liveandroidplayer1", M3uClassicIjkMobileActivity.class);
        click(a.channelList, 1);
        click(a.categoryList, 1);
        assertTrue(shows(a.channelList, "World News", "News One"));
        click(a.categoryList, 2);
        // Row 1 of category 2 is long-pressed so it becomes the single favourite shown next.
        longPress(a.channelList, 1);
        confirm();
        assertEquals("Added to favourites", ShadowToast.getTextOfLatestToast());
        M3uClassicIjkMobileActivity.favouritesStore.add(AppConfig.serverUrl + "Old Channel"); // gone from the playlist
        click(a.categoryList, 0);
        assertTrue(shows(a.channelList, "World News"));
        longPress(a.channelList, 0);
        confirm();
        assertTrue(shows(a.channelList));
        assertFalse(a.channelsList.contains(null));
    }

    @Test
    public void ijkPhonePlaysAGroupsChannelAndRetriesAnUnreachableOne() throws Exception {
        String provider = provider();
        M3uClassicIjkMobileActivity a = phone("liveandroidplayer1", M3uClassicIjkMobileActivity.class);
        // The ijk screen exposes playback only through videoView.isPlaying, used here instead of a
        // playback state.
        assertTrue(StandIn.until(() -> a.videoView.isPlaying(), 10000));
        Channel3.channelMap.get("Offline Sports").url = provider + "/phone-ijk-dead";
        click(a.categoryList, 3);
        assertTrue(shows(a.channelList, "Sports Live", "Offline Sports"));
        click(a.channelList, 0);
        assertTrue(StandIn.until(() -> a.videoView.isPlaying(), 10000));
        click(a.channelList, 0);
        // fullscreen is this screen's flag for the second tap on the playing row.
        assertTrue(a.fullscreen);
        a.nextButton.performClick();
        // Next from Sports Live lands on Offline Sports, whose url now points at the provider
        // host's 404 path.
        assertEquals("2. Offline Sports", a.channelNameView.getText().toString());
        assertTrue(StandIn.until(() -> hits.containsKey("/phone-ijk-dead"), 10000));
        int first = hits.get("/phone-ijk-dead");
        assertTrue(StandIn.until(() -> hits.get("/phone-ijk-dead") > first, 15000));
        // After the retry the video is still not playing, since every answer for this path is 404.
        assertFalse(a.videoView.isPlaying());
    }

    /**
     * The VLC screen reports a failed stream with a toast instead of silent retries, and its
     * search filters down to a single title.
     */
    @Test
    public void vlcPhonePlaysAGroupsChannelSearchesAndReportsAStreamError() throws Exception {
        M3uClassicVlcMobileActivity a = phone("livevlcplayer1", M3uClassicVlcMobileActivity.class);
        assertTrue(StandIn.until(() -> a.mediaPlayer != null && a.mediaPlayer.isPlaying(), 10000));
        click(a.categoryListView, 3);
        assertTrue(shows(a.channelList, "Sports Live", "Offline Sports"));
        click(a.channelList, 1);
        assertEquals("2. Offline Sports", a.channelName.getText().toString());
        // Polled because the error toast appears only once the player has given up on Offline
        // Sports.
        assertTrue(StandIn.until(() -> "This stream cannot be played right now".equals(ShadowToast.getTextOfLatestToast()), 10000));
        search(a, "kids");
        assertTrue(shows(a.channelList, "Kids Fun"));
    }

    @Test
    public void vlcPhoneResumesAfterPauseAndRemovesAFavouriteBesideAGoneChannel() throws Exception {
        ActivityController<M3uClassicVlcMobileActivity> c = Robolectric.buildActivity(M3uClassicVlcMobileActivity.class,
                openLive(StandIn.PHONE, "Livescreennormal", "livevlcplayer1")).setup();
        M3uClassicVlcMobileActivity a = c.get();
        // Waits for the launch channel before pausing, so the resume check tests a restart, not
        // the first start.
        assertTrue(StandIn.until(() -> a.mediaPlayer != null && a.mediaPlayer.isPlaying(), 10000));
        c.pause().stop();
        c.restart().start().resume();
        assertTrue(StandIn.until(() -> a.mediaPlayer.isPlaying(), 10000));
        // Row 0 of the launch group is News One, which this long press makes the only favourite.
        longPress(a.channelList, 0);
        confirm();
        // The store field here is favouritesDb, and the orphaned key must again be skipped.
        M3uClassicVlcMobileActivity.favouritesDb.add(AppConfig.serverUrl + "Old Channel"); // gone from the playlist
        click(a.categoryListView, 0);
        assertTrue(shows(a.channelList, "News One"));
        longPress(a.channelList, 0);
        confirm();
        assertTrue(shows(a.channelList));
        assertFalse(a.visibleChannels.contains(null));
    }
}
