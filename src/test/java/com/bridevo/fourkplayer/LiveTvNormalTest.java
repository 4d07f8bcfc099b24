/*
 * Drives ONExoTvPlayerActivity through Robolectric as a user would, opening it from HomeActivity's
 * Live TV module on a TV or a tablet and checking its category and channel lists, preview and
 * fullscreen playback, short EPG, favourites, search, the PIN-locked category, the track and
 * aspect menus, the switch to VLC, history with resume, and retry of an unreachable stream. Each
 * test starts with open, which resets the static favourites store, builds the activity from the
 * intent the home screen produced and blocks until the first channel plays. The key, clickRow and
 * menu helpers send input and then pause. The play and playing helpers poll the activity's public
 * fields until a named channel is ready in ExoPlayer with its audio tracks known.
 */
package com.bridevo.fourkplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.bridevo.fourkplayer.OldLiveTv.ONExoTvPlayerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import app.model.Channel;

/** Live TV of the "normal" type (ONExoTvPlayerActivity, the default) on a TV box and a tablet, Xtream playlist. */
@RunWith(RobolectricTestRunner.class)
public class LiveTvNormalTest {
    /**
     * Kept so a test can open Live TV again from the same home screen and check what the first
     * visit left behind.
     */
    private HomeActivity home;
    /**
     * Kept so a test can drive the activity's lifecycle itself, as the retry test does with pause,
     * stop and destroy.
     */
    private ActivityController<ONExoTvPlayerActivity> screen;

    private ONExoTvPlayerActivity open(String device) throws Exception {
        ONExoTvPlayerActivity.favouritesStore = null; // a static of the process, which each test starts afresh
        home = StandIn.home(device);
        Intent intent = StandIn.openModule(home, "Live TV");
        // Fails at once if the home screen routed Live TV to another activity, before any long
        // playback wait.
        assertEquals(ONExoTvPlayerActivity.class.getName(), intent.getComponent().getClassName());
        // setup() moves the activity through create, start and resume, so playback of the first
        // channel has begun when this returns.
        screen = Robolectric.buildActivity(ONExoTvPlayerActivity.class, intent).setup();
        ONExoTvPlayerActivity a = screen.get();
        // Every test therefore starts with News One playing, the first channel of the first
        // playlist category.
        playing(a, "News One");
        return a;
    }

    /** Does what the user does, then waits until this channel plays (a new stream reached its first frame). */
    private static void play(ONExoTvPlayerActivity a, String name, Runnable act) {
        // Clearing the tracks means playing can only pass once the new stream has set them again,
        // not on values left over from the previous stream.
        a.audioTracks = null;
        act.run();
        playing(a, name);
    }

    private static void playing(ONExoTvPlayerActivity a, String name) {
        // State 3 is ExoPlayer's STATE_READY. The channel name is the failure message, and the
        // wait gives up after 15 s.
        assertTrue(name, StandIn.until(() -> a.currentChannel != null && name.equals(a.currentChannel.name)
                && a.exoPlayer != null && a.exoPlayer.getPlaybackState() == 3 && a.audioTracks != null, 15000));
    }

    private static List<String> rows(ListView list) {
        List<String> out = new ArrayList<>();
        // Each row is built fresh with getView(i, null, list), and its texts are joined with
        // spaces. A category row such as name "News" with count 2 reads "News 2".
        for (int i = 0; i < list.getAdapter().getCount(); i++) out.add(String.join(" ", StandIn.texts(list.getAdapter().getView(i, null, list))));
        return out;
    }

    private static void clickRow(ListView list, int position) {
        // The position is passed as the row id too, so listeners that read either one see the same
        // value.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        // The condition never holds, so this serves as a 300 ms pause for the click's effects.
        StandIn.until(() -> false, 300);
    }

    private static void key(ONExoTvPlayerActivity a, int code) {
        // Both the down and the up event are sent, so handlers that act on either one react.
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
    }

    private static Dialog dialog() {
        Dialog d = ShadowDialog.getLatestDialog();
        // Fails unless a dialog was shown and is still showing, so a missing menu or popup shows
        // up here.
        assertTrue(d != null && d.isShowing());
        return d;
    }

    private static Object field(Object o, String name) throws Exception {
        // getDeclaredField looks only in the object's exact runtime class, not its superclasses,
        // so the field must be declared there.
        Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o);
    }

    /** Opens the fullscreen player menu (DPAD right) and clicks the button with this id. */
    private static void menu(ONExoTvPlayerActivity a, int buttonId) {
        // In fullscreen, DPAD right opens the player menu dialog. performClick returns true only
        // if the button has a click listener.
        key(a, KeyEvent.KEYCODE_DPAD_RIGHT);
        assertTrue(dialog().findViewById(buttonId).performClick());
        StandIn.until(() -> false, 300);
    }

    @Test
    public void categoriesShowTheirCountsAndACategoryListsItsChannels() throws Exception {
        ONExoTvPlayerActivity a = open(StandIn.TV);
        // Row 0 is Favourite with 0 because open cleared the store. History already holds 1, the
        // News One playback from open. Further rows beyond these six are ignored.
        assertEquals(List.of("Favourite 0", "History 1", "News 2", "Sports 2", "Kids 1", "Adult 1"), rows(a.categoryListView).subList(0, 6));
        // Read from channelList, the data behind the list, so the order is the one the activity
        // keeps, not what has been drawn.
        assertEquals(List.of("1 News One", "2 World News"), names(a));
        // Rows run Favourite 0, History 1, News 2, Sports 3, so position 3 opens Sports.
        clickRow(a.categoryListView, 3);
        assertEquals(List.of("3 Sports Live", "4 Offline Sports"), names(a));
    }

    private static List<String> names(ONExoTvPlayerActivity a) {
        List<String> out = new ArrayList<>();
        for (Channel c : a.channelList) out.add(c.number + " " + c.name);
        return out;
    }

    @Test
    public void aChannelPlaysInThePreviewThenFullScreenAndUpDownChangeChannel() throws Exception {
        ONExoTvPlayerActivity a = open(StandIn.TV);
        // The stream of News One ends in its id 101. Later checks tell channels apart by this id
        // suffix alone.
        assertTrue(a.streamUri.endsWith("/demo/demo/101"));
        assertEquals("1280 x 720", a.resolutionText.getText().toString());
        assertFalse(a.fullscreen);
        // the video stays in the preview box once its loading layer hides, the programme texts below it
        assertEquals(View.GONE, a.videoViewLayout.getVisibility());
        assertTrue(a.playerView.isShown() && a.playerView.getHeight() > 0);
        int[] video = new int[2], text = new int[2];
        a.playerView.getLocationInWindow(video);
        a.findViewById(R.id.viewing_channel_text).getLocationInWindow(text);
        // The programme text's top must sit at or below the video's bottom edge, so the two do not
        // overlap.
        assertTrue(text[1] >= video[1] + a.playerView.getHeight());
        // A click on a channel that isn't playing only switches the preview; it doesn't go
        // fullscreen.
        play(a, "World News", () -> clickRow(a.channelListView, 1));
        assertFalse(a.fullscreen);
        // A second click on the channel that is already playing enters fullscreen.
        clickRow(a.channelListView, 1);
        assertTrue(a.fullscreen);
        // In fullscreen, DPAD down moves to the lower number, here from 2 World News to 1 News
        // One. DPAD up moves back to 2.
        play(a, "News One", () -> key(a, KeyEvent.KEYCODE_DPAD_DOWN));
        assertTrue(a.streamUri.endsWith("/101"));
        play(a, "World News", () -> key(a, KeyEvent.KEYCODE_DPAD_UP));
        key(a, KeyEvent.KEYCODE_BACK);
        key(a, KeyEvent.KEYCODE_BACK);
        // After the two BACK presses, the screen is back in preview mode.
        assertFalse(a.fullscreen);
    }

    @Test
    public void thePlayingChannelShowsItsShortEpgAndTheInfoBar() throws Exception {
        ONExoTvPlayerActivity a = open(StandIn.TV);
        // The EPG arrives asynchronously, so this waits up to 10 s for entries and the programme
        // text.
        assertTrue(StandIn.until(() -> !a.epgList.isEmpty() && a.programText.getText().length() > 0, 10000));
        assertEquals(a.epgList.get(0).title, a.programText.getText().toString());
        // Which programme is current depends on the clock, so either of the two titles is
        // accepted.
        assertTrue(List.of("News at the Hour", "Business Today").contains(a.epgList.get(0).title));
        // The short EPG list shows one row per entry.
        assertEquals(a.epgList.size(), a.shortEpgListView.getAdapter().getCount());
        // Row 0 is already playing, so this click goes straight to fullscreen with the info bar.
        clickRow(a.channelListView, 0);
        assertTrue(a.fullscreen);
        assertEquals(View.VISIBLE, a.channelInfoLayout.getVisibility());
        assertEquals("1. News One", a.channelFullName.getText().toString());
        assertEquals(a.epgList.get(0).title, a.channelFullProgram.getText().toString());
        key(a, KeyEvent.KEYCODE_BACK);
        key(a, KeyEvent.KEYCODE_BACK);
        // browsing the list shows the highlighted channel's programme on its row
        a.channelList.get(1).epgTitle = null;
        a.channelListView.requestFocus();
        // With the list focused, DPAD down only moves the highlight to row 1; it doesn't play that
        // channel.
        key(a, KeyEvent.KEYCODE_DPAD_DOWN);
        assertTrue(StandIn.until(() -> a.channelList.get(1).epgTitle != null, 10000));
        assertEquals("Global Desk", a.channelList.get(1).epgTitle);
        assertTrue(rows(a.channelListView).get(1).contains("Global Desk"));
        // a channel without programmes empties the texts of the one before
        clickRow(a.categoryListView, 3);
        clickRow(a.channelListView, 1);
        assertTrue(StandIn.until(() -> a.currentChannel.name.equals("Offline Sports") && a.epgList.isEmpty(), 10000));
        // The 5 s pause gives any late update a chance to refill the texts before the check that
        // they stay empty.
        StandIn.until(() -> false, 5000);
        assertEquals("", a.programText.getText().toString());
        assertEquals("", a.nextProgramText.getText().toString());
    }

    @Test
    public void aLongPressAddsAFavouriteAndRemovesItFromTheFavourites() throws Exception {
        ONExoTvPlayerActivity a = open(StandIn.TABLET);
        ListView channels = a.channelListView;
        // The listener is called directly with a null view and position 1 (World News), so it must
        // work from the position alone.
        channels.getOnItemLongClickListener().onItemLongClick(channels, null, 1, 1);
        Dialog d = dialog();
        // The dialog offers Add because the channel isn't a favourite yet.
        assertTrue(StandIn.texts(d.getWindow().getDecorView()).contains("Add"));
        d.findViewById(R.id.dialog_okay).performClick();
        assertEquals("Added to favourites", ShadowToast.getTextOfLatestToast());
        assertEquals("Favourite 1", rows(a.categoryListView).get(0));
        clickRow(a.categoryListView, 0);
        assertEquals(List.of("2 World News"), names(a));
        // In the Favourite category, position 0 is World News, so the same dialog now offers
        // Remove. Removing it empties the open list at once.
        channels.getOnItemLongClickListener().onItemLongClick(channels, null, 0, 0);
        d = dialog();
        assertTrue(StandIn.texts(d.getWindow().getDecorView()).contains("Remove"));
        d.findViewById(R.id.dialog_okay).performClick();
        assertTrue(a.channelList.isEmpty());
        assertEquals("Favourite 0", rows(a.categoryListView).get(0));
    }

    @Test
    public void searchFindsAChannelInAnyCategoryAndEmptyTextIsRefused() throws Exception {
        ONExoTvPlayerActivity a = open(StandIn.TABLET);
        // The search button appears only after a delay, so this waits up to 3 s for it.
        assertTrue(StandIn.until(() -> a.searchButton.getVisibility() == View.VISIBLE, 3000));
        a.searchButton.performClick();
        Dialog d = dialog();
        // With no text, the search shows a toast and keeps the dialog open.
        d.findViewById(R.id.search_ok_button).performClick();
        assertEquals("Please enter text to search", ShadowToast.getTextOfLatestToast());
        assertTrue(d.isShowing());
        ((EditText) d.findViewById(R.id.search_et)).setText("kids");
        // Lower-case "kids" finds Kids Fun even though News is the open category, so search covers
        // every category and ignores case.
        d.findViewById(R.id.search_ok_button).performClick();
        assertFalse(d.isShowing());
        assertEquals(List.of("5 Kids Fun"), names(a));
        assertEquals(1, a.channelListView.getAdapter().getCount());
    }

    @Test
    public void anAdultCategoryAsksForThePinAndAWrongPinIsRefused() throws Exception {
        ONExoTvPlayerActivity a = open(StandIn.TV);
        // Row 5 is Adult. The PIN dialog shows before any of its channels are listed.
        clickRow(a.categoryListView, 5);
        Dialog d = dialog();
        assertTrue(a.channelList.isEmpty());
        ((EditText) d.findViewById(R.id.lock_et)).setText("1234");
        d.findViewById(R.id.lock_ok_button).performClick();
        // A wrong PIN leaves the dialog open and the list empty. The second attempt below, with
        // 0000, is accepted and lists Late Night.
        assertEquals("Incorrect PIN", ShadowToast.getTextOfLatestToast());
        assertTrue(d.isShowing());
        assertTrue(a.channelList.isEmpty());
        ((EditText) d.findViewById(R.id.lock_et)).setText("0000");
        d.findViewById(R.id.lock_ok_button).performClick();
        assertFalse(d.isShowing());
        assertEquals(List.of("6 Late Night"), names(a));
    }

    @Test
    @SuppressWarnings("unchecked")
    public void theAudioSubtitleAndAspectMenusListTheStreamsTracksAndApplyTheChoice() throws Exception {
        ONExoTvPlayerActivity a = open(StandIn.TABLET);
        // Row 0 is playing, so this click enters fullscreen, where the DPAD menu is available.
        clickRow(a.channelListView, 0);
        menu(a, R.id.audio_track_bt);
        ListView list = dialog().findViewById(R.id.series_ep_listview);
        // Audio rows read as the 1-based index, a dash, then the language.
        assertEquals(List.of("1- en", "2- fr"), rows(list));
        clickRow(list, 1);
        // The chosen track gets selectedPosition 1 and the other one -1.
        assertEquals(1, a.audioTracks.get(1).selectedPosition);
        assertEquals(-1, a.audioTracks.get(0).selectedPosition);
        // Reads DefaultTrackSelector's private overrides map by reflection. It is keyed by
        // renderer index, and groupIndex 1 means the second audio group was applied.
        Map<Integer, ?> overrides = (Map<Integer, ?>) field(a.trackSelector, "overrides");
        assertEquals(1, field(overrides.get(a.audioTracks.get(1).rendererIndex), "groupIndex"));
        dialog().dismiss();

        menu(a, R.id.subtitle_track_bt);
        list = dialog().findViewById(R.id.series_ep_listview);
        // The first row turns subtitles off, followed by one row per subtitle track.
        assertEquals(List.of("1- disable", "2- en", "3- de"), rows(list));
        // Choosing a track (row 2, de) shows the subtitle view; row 0 hides it again.
        clickRow(list, 2);
        assertEquals(View.VISIBLE, a.subtitleView.getVisibility());
        clickRow(list, 0);
        assertEquals(View.GONE, a.subtitleView.getVisibility());
        dialog().dismiss();

        menu(a, R.id.aspect_ratio_bt);
        list = dialog().findViewById(R.id.series_ep_listview);
        assertEquals(5, list.getAdapter().getCount());
        clickRow(list, 3);
        // Aspect row 3 yields resize mode 1, AspectRatioFrameLayout.RESIZE_MODE_FIXED_WIDTH.
        assertEquals(1, field(a.playerView, "resizeMode"));
    }

    @Test
    public void changePlayerSwitchesFromExoToVlcWithItsOwnMenus() throws Exception {
        ONExoTvPlayerActivity a = open(StandIn.TV);
        clickRow(a.channelListView, 0);
        menu(a, R.id.change_player_bt);
        // Changing player drops ExoPlayer (its field becomes null) and creates the VLC player,
        // which draws into surfaceView.
        assertTrue(a.exoPlayer == null && a.vlcPlayer != null);
        assertEquals(View.VISIBLE, a.surfaceView.getVisibility());
        assertEquals(View.GONE, a.playerView.getVisibility());
        // VLC's audio tracks are known only once it plays, so this waits up to 10 s before opening
        // the menu.
        assertTrue(StandIn.until(() -> a.vlcPlayer.isPlaying() && a.vlcPlayer.getAudioTracksCount() > 0, 10000));
        menu(a, R.id.audio_track_bt);
        ListView list = dialog().findViewById(R.id.series_ep_listview);
        // VLC rows read as track id then name, starting with the -1 Disable entry.
        assertEquals(List.of("-1 Disable", "1 English", "2 Français"), rows(list));
        clickRow(list, 2);
        // Row 2 selects the track with the id listed in that row.
        assertEquals(a.vlcAudioTracks.get(2).id, a.vlcPlayer.getAudioTrack());
        dialog().dismiss();
        // choosing a channel goes back to ExoPlayer
        play(a, "World News", () -> key(a, KeyEvent.KEYCODE_DPAD_UP));
        // Back on ExoPlayer, its view is visible again.
        assertEquals(View.VISIBLE, a.playerView.getVisibility());
    }

    @Test
    public void watchedChannelsAreListedInHistoryAndTheLastOneResumes() throws Exception {
        ONExoTvPlayerActivity a = open(StandIn.TV);
        clickRow(a.categoryListView, 3);
        // Playing Sports Live makes History 2, with the newest channel listed first.
        play(a, "Sports Live", () -> clickRow(a.channelListView, 0));
        assertEquals("History 2", rows(a.categoryListView).get(1));
        clickRow(a.categoryListView, 1);
        assertEquals(List.of("3 Sports Live", "1 News One"), names(a));
        // BACK in preview mode finishes the activity.
        key(a, KeyEvent.KEYCODE_BACK);
        assertTrue(a.isFinishing());

        // Relaunching from the same home resumes the last channel in fullscreen, in its own
        // category.
        ONExoTvPlayerActivity again = StandIn.launch(StandIn.openModule(home, "Live TV"));
        playing(again, "Sports Live");
        assertTrue(again.fullscreen);
        assertEquals("Sports", again.currentCategoryName);
    }

    @Test
    public void anUnreachableStreamShowsTheInfoBarAndIsRetried() throws Exception {
        ONExoTvPlayerActivity a = open(StandIn.TV);
        clickRow(a.categoryListView, 3);
        clickRow(a.channelListView, 1);
        // Stream 105 can't be reached, so the info bar is shown while ExoPlayer never gets ready.
        assertTrue(StandIn.until(() -> a.streamUri.endsWith("/105") && a.channelInfoLayout.getVisibility() == View.VISIBLE, 10000));
        assertTrue(a.exoPlayer.getPlaybackState() != 3);
        // Clearing streamUri makes the next retry visible: it sets the field again within
        // autoHideDelay plus 5 s, still for the same channel.
        a.streamUri = null;
        assertTrue(StandIn.until(() -> a.streamUri != null, a.autoHideDelay + 5000));
        assertEquals("Offline Sports", a.currentChannel.name);
        // leaving the screen while the next retry waits: it neither runs nor builds a player
        StandIn.until(() -> false, 2000);
        // Destroys the activity while the next retry is still waiting.
        screen.pause().stop().destroy();
        a.streamUri = null;
        StandIn.until(() -> false, a.autoHideDelay + 2000);
        // Nothing sets streamUri or builds a player after destroy, so the pending retry did not
        // run.
        assertNull(a.streamUri);
        assertNull(a.exoPlayer);
    }
}
