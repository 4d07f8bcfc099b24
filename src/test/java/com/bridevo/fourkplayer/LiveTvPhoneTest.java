/*
 * Runs ExoMobileChannelsActivity, the screen HomeActivity opens for Live TV on a phone, through
 * Robolectric. It checks categories with history, preview and fullscreen playback with previous
 * and next, replay after the screen returns from the background, the options menu, favourites,
 * search, the PIN-locked category and retry of a failing stream. open resets the static favourites
 * database, builds the activity from the home screen's intent and waits until simpleExoPlayer is
 * ready. Lists are read from their adapters' items rather than from drawn rows, so rows yields
 * channel names and category strings.
 */
package com.bridevo.fourkplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.Player;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.model.Channel;

/** Live TV on a phone, Xtream playlist: ExoMobileChannelsActivity as HomeActivity opens it. */
@RunWith(RobolectricTestRunner.class)
public class LiveTvPhoneTest {
    /**
     * Kept for the tests that drive the lifecycle themselves: background and return, or destroy.
     */
    private ActivityController<ExoMobileChannelsActivity> screen;

    private ExoMobileChannelsActivity open() throws Exception {
        ExoMobileChannelsActivity.db = null; // a static of the process, which each test starts afresh
        HomeActivity home = StandIn.home(StandIn.PHONE);
        Intent intent = StandIn.openModule(home, "Live TV");
        assertEquals(ExoMobileChannelsActivity.class.getName(), intent.getComponent().getClassName());
        screen = Robolectric.buildActivity(ExoMobileChannelsActivity.class, intent).setup();
        ExoMobileChannelsActivity a = screen.get();
        // Up to 10 s for the first channel to become ready.
        assertTrue(StandIn.until(() -> ready(a), 10000));
        return a;
    }

    private static boolean ready(ExoMobileChannelsActivity a) {
        // Playback state 3 is ExoPlayer's STATE_READY.
        return a.simpleExoPlayer != null && a.simpleExoPlayer.getPlaybackState() == 3;
    }

    /** The rows of a list as its adapter shows them. */
    private static List<String> rows(ListView list) {
        List<String> out = new ArrayList<>();
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            Object item = adapter.getItem(i);
            // Channel items give their name, and any other item its string form, as with the
            // category names.
            out.add(item instanceof Channel ? ((Channel) item).name : String.valueOf(item));
        }
        return out;
    }

    private static void click(ListView list, String row) {
        // Finds the row by its label. The assertion message is the label when no row matches.
        int pos = rows(list).indexOf(row);
        assertTrue(row, pos >= 0);
        list.performItemClick(list.getAdapter().getView(pos, null, list), pos, pos);
        StandIn.until(() -> true, 0);
    }

    private static Dialog dialog() {
        // Not checked for visibility here; tests assert isShowing where it matters.
        return ShadowDialog.getLatestDialog();
    }

    private static void clickIn(Dialog d, int id) {
        d.findViewById(id).performClick();
        StandIn.until(() -> true, 0);
    }

    private static ListView listIn(Dialog d) {
        return d.findViewById(R.id.series_ep_listview);
    }

    @Test
    public void categoriesWithFavouritesAndRecentlyWatched() throws Exception {
        ExoMobileChannelsActivity a = open();
        // Favourite and History come before the playlist's own categories.
        assertEquals(Arrays.asList("Favourite", "History", "News", "Sports", "Kids", "Adult"), rows(a.catlist));
        assertEquals("1. News One", a.channelFullName.getText().toString());
        click(a.channellist, "World News");
        click(a.catlist, "History");
        // World News was played after News One, so History lists it first.
        assertEquals(Arrays.asList("World News", "News One"), rows(a.channellist));
    }

    @Test
    public void aCategoryShowsItsChannels() throws Exception {
        ExoMobileChannelsActivity a = open();
        assertEquals(Arrays.asList("News One", "World News"), rows(a.channellist));
        click(a.catlist, "Sports");
        assertEquals(Arrays.asList("Sports Live", "Offline Sports"), rows(a.channellist));
    }

    @Test
    public void aChannelPlaysWithItsProgrammeThenFullScreenWithNextAndPrevious() throws Exception {
        ExoMobileChannelsActivity a = open();
        click(a.channellist, "World News");
        assertEquals("World News", a.selectedChannel.name);
        // The programme text loads after the channel does, so this waits for both the player and
        // Global Desk.
        assertTrue(StandIn.until(() -> ready(a) && "Global Desk".contentEquals(a.fullProgam.getText()), 10000));
        // A second click on the selected channel goes fullscreen, and the player's width becomes
        // -1, MATCH_PARENT.
        click(a.channellist, "World News");
        assertTrue(a.fullScreen);
        assertEquals(-1, a.playerView.getLayoutParams().width);
        long t = SystemClock.uptimeMillis();
        // A touch on the player reveals the previous and next controls. MotionEvent.obtain takes
        // down time, event time, action, x, y and meta state.
        a.playerView.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        assertEquals(View.VISIBLE, a.imagePrev.getVisibility());
        // Previous from World News is News One, and next returns to World News.
        a.imagePrev.performClick();
        assertEquals("News One", a.selectedChannel.name);
        a.imageNext.performClick();
        assertEquals("World News", a.selectedChannel.name);
        assertTrue(StandIn.until(() -> ready(a), 10000));
        a.backArrowImage.performClick();
        assertFalse(a.fullScreen);
    }

    @Test
    public void theChannelPlaysAgainAfterThePhoneLeavesTheScreenAndComesBack() throws Exception {
        ExoMobileChannelsActivity a = open();
        click(a.channellist, "World News");
        assertTrue(StandIn.until(() -> ready(a), 10000));
        // Imitates leaving the app and coming back. The player must be ready again on the same
        // channel, and a click must still go fullscreen.
        screen.pause().stop().restart().start().resume();
        assertTrue(StandIn.until(() -> ready(a), 10000));
        assertEquals("World News", a.selectedChannel.name);
        click(a.channellist, "World News");
        assertTrue(a.fullScreen);
    }

    @Test
    public void optionsMenuSwitchesAudioSubtitlesAndAspectRatio() throws Exception {
        ExoMobileChannelsActivity a = open();
        a.findViewById(R.id.more_options_bt).performClick();
        // The options menu stays open while each track dialog opens, so the same menu is used for
        // all three buttons below.
        Dialog menu = dialog();
        clickIn(menu, R.id.audio_track_bt);
        ListView audio = listIn(dialog());
        assertEquals(2, audio.getAdapter().getCount());
        // The view passed is null, so the item listener must work from the position alone.
        audio.performItemClick(null, 1, 1);
        assertEquals(1, a.audioTrackList.get(1).selectedPosition);

        clickIn(menu, R.id.subtitle_track_bt);
        ListView subtitles = listIn(dialog());
        assertEquals(3, subtitles.getAdapter().getCount());
        // Row 2 is a subtitle track, not the disable row, so the subtitle view is shown.
        subtitles.performItemClick(null, 2, 2);
        assertEquals(View.VISIBLE, a.subtitleView.getVisibility());

        clickIn(menu, R.id.aspect_ratio_bt);
        ListView aspect = listIn(dialog());
        assertEquals(5, aspect.getAdapter().getCount());
        aspect.performItemClick(null, 2, 2);
        assertEquals(4, (int) ReflectionHelpers.getField(a.playerView, "resizeMode")); // zoom
    }

    @Test
    public void longPressAddsAndRemovesAFavourite() throws Exception {
        ExoMobileChannelsActivity a = open();
        a.channellist.getOnItemLongClickListener().onItemLongClick(a.channellist, null, 1, 1);
        clickIn(dialog(), R.id.dialog_okay);
        assertEquals(a.getString(R.string.added_to_favourites), ShadowToast.getTextOfLatestToast());
        // A second add of the same channel is refused with the already-added toast, not treated as
        // a removal.
        a.channellist.getOnItemLongClickListener().onItemLongClick(a.channellist, null, 1, 1);
        clickIn(dialog(), R.id.dialog_okay);
        assertEquals(a.getString(R.string.channel_already_added), ShadowToast.getTextOfLatestToast());
        // Favourites are keyed as server address plus channel name, so an entry under another
        // server doesn't show in this Favourite category.
        ExoMobileChannelsActivity.db.add("http://192.0.2.7:8080" + "News One"); // a favourite of another server
        click(a.catlist, "Favourite");
        assertEquals(Arrays.asList("World News"), rows(a.channellist));

        // Position 0 of the Favourite list is World News. Removing it empties the list at once.
        a.channellist.getOnItemLongClickListener().onItemLongClick(a.channellist, null, 0, 0);
        clickIn(dialog(), R.id.dialog_okay);
        assertEquals(a.getString(R.string.removed_from_favourites), ShadowToast.getTextOfLatestToast());
        assertEquals(Arrays.asList(), rows(a.channellist));
    }

    @Test
    public void searchListsTheChannelsWhoseNameMatches() throws Exception {
        ExoMobileChannelsActivity a = open();
        a.findViewById(R.id.live_search_button).performClick();
        Dialog search = dialog();
        // With no text, the search shows the toast.
        clickIn(search, R.id.search_ok_button);
        assertEquals(a.getString(R.string.no_text_found_to_search), ShadowToast.getTextOfLatestToast());
        ((EditText) search.findViewById(R.id.search_et)).setText("sports");
        clickIn(search, R.id.search_ok_button);
        // Lower-case "sports" matches both Sports channels, so the match ignores case.
        assertEquals(Arrays.asList("Sports Live", "Offline Sports"), rows(a.channellist));
    }

    @Test
    public void lockedCategoryAsksForThePinAndRefusesAWrongOne() throws Exception {
        ExoMobileChannelsActivity a = open();
        click(a.catlist, "Adult");
        Dialog pin = dialog();
        assertTrue(pin.isShowing());
        assertEquals(Arrays.asList(), rows(a.channellist));
        ((EditText) pin.findViewById(R.id.lock_et)).setText("1234");
        // A wrong PIN keeps the dialog open and lists nothing. 0000 below is accepted and lists
        // Late Night.
        clickIn(pin, R.id.lock_ok_button);
        assertEquals(a.getString(R.string.incorrect_pin), ShadowToast.getTextOfLatestToast());
        assertTrue(pin.isShowing());
        assertEquals(Arrays.asList(), rows(a.channellist));
        ((EditText) pin.findViewById(R.id.lock_et)).setText("0000");
        clickIn(pin, R.id.lock_ok_button);
        assertFalse(pin.isShowing());
        assertEquals(Arrays.asList("Late Night"), rows(a.channellist));
    }

    @Test
    public void anUnreachableStreamShowsTheChannelInfoAndIsRetried() throws Exception {
        ExoMobileChannelsActivity a = open();
        // An array gives the listener a counter it can increase, since a lambda or inner class can
        // only capture effectively final locals.
        int[] errors = new int[1];
        a.simpleExoPlayer.addListener(new Player.EventListener() {
            @Override
            public void onPlayerError(ExoPlaybackException error) {
                errors[0]++;
            }
        });
        click(a.catlist, "Sports");
        click(a.channellist, "Offline Sports");
        // The first error shows the channel info. The retry fails again within 15 s for the same
        // channel.
        assertTrue(StandIn.until(() -> errors[0] == 1, 10000));
        assertEquals(View.VISIBLE, a.channelInfoLayout.getVisibility());
        assertTrue(StandIn.until(() -> errors[0] == 2, 15000));
        assertEquals("Offline Sports", a.selectedChannel.name);
        // leaving the screen drops the retry that the second error posted
        screen.pause().stop().destroy();
        // Waits past the delay of the retry posted by the second error, then checks that no player
        // was built again.
        StandIn.until(() -> false, 6000);
        assertNull(a.simpleExoPlayer);
    }
}
