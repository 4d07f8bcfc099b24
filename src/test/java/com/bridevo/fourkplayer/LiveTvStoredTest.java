/*
 * Runs TvBoxExoNormalTvPlayerActivity, which HomeActivity opens for Live TV once the Live TV type
 * preference holds ltt_set_classic, on a TV box and a tablet. It checks categories, preview and
 * fullscreen playback, short EPG, favourites, search, the PIN lock, track and aspect menus, the
 * VLC switch, resume of the last channel, retry of an unreachable stream, rearranged categories
 * and channels, and hidden categories. open builds the home screen and writes the preference only
 * on its first call in a test, launches the activity from the home screen's intent and waits up to
 * 20 s for ExoPlayer to be ready with audio tracks. Several tests call open again on the same home
 * to check what the activity stored across a relaunch.
 */
package com.bridevo.fourkplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import com.bridevo.fourkplayer.LiveTv.TvBoxExoNormalTvPlayerActivity;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.ui.AspectRatioFrameLayout;

import app.database.PlaylistTableStore;
import app.model.Channel2;
import app.network.AppConfig;

/** Live TV, the stored-channels type (Settings, Live TV type), on a TV box and a tablet, Xtream playlist. */
@RunWith(RobolectricTestRunner.class)
public class LiveTvStoredTest {
    /**
     * JUnit makes a new instance for each test method, so this starts null in every test and is
     * shared only by the open calls within one test.
     */
    private HomeActivity home;

    /** From the home screen with the stored-channels type chosen in Settings, opens Live TV until the first channel plays. */
    private TvBoxExoNormalTvPlayerActivity open(String kind) throws Exception {
        // Later calls reuse the home screen, so the stored type and anything the activity saved
        // carry over to the relaunch.
        if (home == null) {
            home = StandIn.home(kind);
            // as LiveTvTypeFragment writes the choice
            home.getSharedPreferences("ltt_pref_file", Context.MODE_PRIVATE).edit().putString("ltt_key", "ltt_set_classic").commit();
        }
        Intent intent = StandIn.openModule(home, "Live TV");
        // Fails at once if the stored type didn't route Live TV to this activity.
        assertEquals(TvBoxExoNormalTvPlayerActivity.class.getName(), intent.getComponent().getClassName());
        TvBoxExoNormalTvPlayerActivity a = StandIn.launch(intent);
        // 20 s: ready also needs a non-empty audio track list.
        assertTrue(StandIn.until(() -> ready(a), 20000));
        return a;
    }

    private static boolean ready(TvBoxExoNormalTvPlayerActivity a) {
        return a.exoPlayer != null && a.exoPlayer.getPlaybackState() == 3 && a.audioTrackList != null && !a.audioTrackList.isEmpty();
    }

    private static List<String> channels(TvBoxExoNormalTvPlayerActivity a) {
        List<String> names = new ArrayList<>();
        // filteredChannels is the data behind the shown channel list.
        for (Channel2 c : a.filteredChannels) names.add(c.name);
        return names;
    }

    private static void key(TvBoxExoNormalTvPlayerActivity a, int code) {
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
    }

    private static void click(View list, String label) {
        // Retried for up to 5 s, since the row may not be laid out yet when the list has just
        // changed.
        assertTrue(label, StandIn.until(() -> StandIn.clickText(list, label), 5000));
    }

    /** A long press on the row of the list that shows this text. */
    private static void longPress(ViewGroup list, String label) {
        // Only laid-out children are searched, so the row must be on screen. An unmatched label
        // ends in an AssertionError naming it.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (StandIn.texts(list.getChildAt(i)).contains(label)) {
                assertTrue(list.getChildAt(i).performLongClick());
                return;
            }
        }
        throw new AssertionError(label);
    }

    private static ListView dialogList() {
        // The track and aspect dialogs all reuse this list id.
        return ShadowDialog.getLatestDialog().findViewById(R.id.series_ep_listview);
    }

    private static List<String> rows(ListView list) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Every text of every row is added to one flat list, so the size counts texts, not
            // rows.
            out.addAll(StandIn.texts(list.getAdapter().getView(i, null, list)));
        }
        return out;
    }

    private static void pick(ListView list, int position) {
        // Unlike click, there is no wait, so the tests assert right after picking.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    }

    /** The group index of the track chosen for a renderer, as the app handed it to the track selector. */
    private static int override(TvBoxExoNormalTvPlayerActivity a, int renderer) throws Exception {
        // Reads DefaultTrackSelector's private overrides map. A renderer with no override gives
        // -1.
        Object o = ((java.util.Map<?, ?>) field(a.trackSelector, "overrides")).get(renderer);
        return o == null ? -1 : ((DefaultTrackSelector.SelectionOverride) o).groupIndex;
    }

    private static Object field(Object target, String name) throws Exception {
        java.lang.reflect.Field f = target.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(target);
    }

    @Test
    public void categoriesAndACategorysChannels() throws Exception {
        TvBoxExoNormalTvPlayerActivity a = open(StandIn.TV);
        // This type shows category names without counts, in list order.
        assertEquals(Arrays.asList("Favourite", "History", "News", "Sports", "Kids", "Adult"), StandIn.texts(a.liveTvCatList));
        assertEquals(Arrays.asList("News One", "World News"), channels(a));
        // The counter shows the current channel's place over the category's total, here 1 of 2.
        assertEquals("(1 / 2)", a.channelsCount.getText().toString());
        click(a.liveTvCatList, "Sports");
        assertEquals(Arrays.asList("Sports Live", "Offline Sports"), channels(a));
        // The data switches before the rows are drawn, so the drawn list is awaited separately.
        assertTrue(StandIn.until(() -> StandIn.texts(a.liveTvChannelList).contains("Offline Sports"), 5000));
        assertEquals("Sports", a.channelsCategory.getText().toString());
        click(a.liveTvCatList, "History");
        // History holds only News One, the channel open played.
        assertEquals(Arrays.asList("News One"), channels(a));
    }

    @Test
    public void aChannelPlaysInThePreviewThenFullScreenWhereUpAndDownChangeChannel() throws Exception {
        TvBoxExoNormalTvPlayerActivity a = open(StandIn.TABLET);
        assertTrue(a.currentStreamUrl.endsWith("/101"));
        assertFalse(a.fullscreen);
        click(a.liveTvChannelList, "World News");
        // The first click plays World News (stream 102) in the preview. The second click, on the
        // playing channel, goes fullscreen.
        assertTrue(StandIn.until(() -> a.currentStreamUrl.endsWith("/102") && ready(a), 20000));
        click(a.liveTvChannelList, "World News");
        assertTrue(a.fullscreen);
        assertEquals(View.VISIBLE, a.channelInfoLayout.getVisibility());
        // DPAD down goes to the lower number, News One (101); DPAD up returns to 102.
        key(a, KeyEvent.KEYCODE_DPAD_DOWN);
        assertTrue(StandIn.until(() -> a.currentStreamUrl.endsWith("/101") && ready(a), 20000));
        assertEquals("1. News One", a.channelFullName.getText().toString());
        key(a, KeyEvent.KEYCODE_DPAD_UP);
        assertTrue(StandIn.until(() -> a.currentStreamUrl.endsWith("/102"), 20000));
        key(a, KeyEvent.KEYCODE_BACK);
        key(a, KeyEvent.KEYCODE_BACK);
        assertFalse(a.fullscreen);
    }

    @Test
    public void shortEpgAndInfoBarOfThePlayingChannel() throws Exception {
        TvBoxExoNormalTvPlayerActivity a = open(StandIn.TV);
        assertTrue(StandIn.until(() -> !a.shortEpgEntries.isEmpty(), 10000));
        String now = a.shortEpgEntries.get(0).title;
        assertTrue(now, now.equals("News at the Hour") || now.equals("Business Today"));
        assertEquals(now, a.channelFullProgram.getText().toString());
        // The info bar shows the current entry and the next one below it.
        assertEquals(a.shortEpgEntries.get(1).title, a.channelNextFullProgram.getText().toString());
        assertEquals(a.shortEpgEntries.size(), a.shortEpgList.getAdapter().getCount());
        // Highlighting a row doesn't play it; it updates the viewing text and fetches that
        // channel's programme for its row.
        a.liveTvChannelList.setSelectedPosition(1); // highlight the next channel: its number, name and current programme
        assertEquals("2. World News", a.viewingChannelText.getText().toString());
        Channel2 next = a.filteredChannels.get(1);
        assertTrue(StandIn.until(() -> next.epgTitle != null && StandIn.texts(a.liveTvChannelList).contains(next.epgTitle), 10000));
    }

    @Test
    public void addAndRemoveAFavourite() throws Exception {
        TvBoxExoNormalTvPlayerActivity a = open(StandIn.TV);
        StandIn.until(() -> a.favouriteButton.getVisibility() == View.VISIBLE, 3000);
        // The click toggles the button text to Remove. The Favourite category then lists News One,
        // and a second click empties the list at once.
        a.favouriteButton.performClick();
        assertEquals(a.getString(R.string.remove_from_favourites), a.favouriteButton.getText().toString());
        click(a.liveTvCatList, "Favourite");
        assertEquals(Arrays.asList("News One"), channels(a));
        a.favouriteButton.performClick();
        assertEquals(a.getString(R.string.add_to_favourite), a.favouriteButton.getText().toString());
        assertTrue(channels(a).isEmpty());
    }

    @Test
    public void searchFindsAChannelAndEmptySearchIsRefused() throws Exception {
        TvBoxExoNormalTvPlayerActivity a = open(StandIn.TV);
        StandIn.until(() -> a.searchButton.getVisibility() == View.VISIBLE, 3000);
        a.searchButton.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.search_ok_button).performClick();
        assertEquals(a.getString(R.string.no_text_found_to_search), ShadowToast.getTextOfLatestToast());
        ((EditText) dialog.findViewById(R.id.search_et)).setText("WORLD");
        // Upper-case WORLD finds World News, so the match ignores case.
        dialog.findViewById(R.id.search_ok_button).performClick();
        assertFalse(dialog.isShowing());
        assertEquals(Arrays.asList("World News"), channels(a));
    }

    @Test
    public void lockedCategoryAsksForThePinAndRefusesAWrongOne() throws Exception {
        TvBoxExoNormalTvPlayerActivity a = open(StandIn.TV);
        click(a.liveTvCatList, "Adult");
        Dialog dialog = ShadowDialog.getLatestDialog();
        EditText pin = dialog.findViewById(R.id.lock_et);
        pin.setText("1234");
        dialog.findViewById(R.id.lock_ok_button).performClick();
        assertEquals(a.getString(R.string.incorrect_pin), ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());
        // After a wrong PIN, Late Night stays out of the list; 0000 is accepted.
        assertFalse(channels(a).contains("Late Night"));
        pin.setText("0000");
        dialog.findViewById(R.id.lock_ok_button).performClick();
        assertFalse(dialog.isShowing());
        assertEquals(Arrays.asList("Late Night"), channels(a));
    }

    @Test
    public void audioSubtitleAndAspectMenusListTheStreamsTracksAndApplyTheChoice() throws Exception {
        TvBoxExoNormalTvPlayerActivity a = open(StandIn.TV);
        // Enters fullscreen directly, where DPAD right opens the player menu. The menu stays open,
        // so its buttons are clicked in turn.
        a.enterFullscreen();
        key(a, KeyEvent.KEYCODE_DPAD_RIGHT);
        Dialog menu = ShadowDialog.getLatestDialog();
        menu.findViewById(R.id.audio_track_bt).performClick();
        ListView audio = dialogList();
        assertEquals(2, audio.getAdapter().getCount());
        pick(audio, 1);
        assertEquals(1, a.audioTrackList.get(1).selectedPosition);
        assertEquals(1, override(a, 1)); // audio renderer, second group
        menu.findViewById(R.id.subtitle_track_bt).performClick();
        ListView subtitles = dialogList();
        assertEquals(3, subtitles.getAdapter().getCount()); // "disable" and the 2 subtitles
        pick(subtitles, 2);
        assertEquals(View.VISIBLE, a.subtitleView.getVisibility());
        pick(subtitles, 0);
        assertEquals(View.GONE, a.subtitleView.getVisibility());
        menu.findViewById(R.id.aspect_ratio_bt).performClick();
        ListView ratios = dialogList();
        assertEquals(5, ratios.getAdapter().getCount());
        // Here position 2 gives RESIZE_MODE_ZOOM.
        pick(ratios, 2);
        assertEquals(AspectRatioFrameLayout.RESIZE_MODE_ZOOM, field(a.playerView, "resizeMode"));
    }

    @Test
    public void changePlayerSwitchesExoToVlcWithItsOwnMenus() throws Exception {
        TvBoxExoNormalTvPlayerActivity a = open(StandIn.TABLET);
        a.enterFullscreen();
        key(a, KeyEvent.KEYCODE_DPAD_RIGHT);
        Dialog menu = ShadowDialog.getLatestDialog();
        menu.findViewById(R.id.change_player_bt).performClick();
        // Choosing the change-player button closes the menu and shows the VLC surface in place of
        // the ExoPlayer view.
        assertFalse(menu.isShowing());
        assertNotNull(a.vlcPlayer);
        assertEquals(View.VISIBLE, a.vlcSurfaceView.getVisibility());
        assertEquals(View.GONE, a.playerView.getVisibility());
        // The result isn't asserted. The track rows below depend on VLC having reported its tracks
        // by then.
        StandIn.until(() -> a.vlcPlayer.getAudioTracks() != null, 10000);
        key(a, KeyEvent.KEYCODE_DPAD_RIGHT);
        ShadowDialog.getLatestDialog().findViewById(R.id.audio_track_bt).performClick();
        // rows counts texts, so at least two texts must appear in the VLC audio list.
        assertTrue(rows(dialogList()).size() >= 2);
    }

    @Test
    public void theLastChannelIsResumed() throws Exception {
        TvBoxExoNormalTvPlayerActivity a = open(StandIn.TV);
        click(a.liveTvChannelList, "World News");
        assertTrue(StandIn.until(() -> a.currentStreamUrl.endsWith("/102") && ready(a), 20000));
        // BACK in preview finishes the activity. The reopen then resumes World News in fullscreen.
        key(a, KeyEvent.KEYCODE_BACK);
        assertTrue(a.isFinishing());
        TvBoxExoNormalTvPlayerActivity again = open(StandIn.TV);
        assertEquals("World News", again.currentChannel.name);
        assertTrue(again.fullscreen);
        assertTrue(again.currentStreamUrl.endsWith("/102"));
    }

    @Test
    public void anUnreachableStreamShowsTheInfoBarAndIsRetried() throws Exception {
        TvBoxExoNormalTvPlayerActivity a = open(StandIn.TV);
        click(a.liveTvCatList, "Sports");
        click(a.liveTvChannelList, "Offline Sports");
        // State 1 is ExoPlayer's STATE_IDLE, reached after the stream fails, and a retry task is
        // then posted on the handler.
        assertTrue(StandIn.until(() -> a.currentStreamUrl.endsWith("/105") && a.exoPlayer.getPlaybackState() == 1, 20000));
        assertEquals(View.VISIBLE, a.channelInfoLayout.getVisibility());
        assertTrue(a.handler.hasCallbacks(a.retryPlaybackTask));
        // the bar hides after 2 s; the retry (after retryDelayMs) fails again and shows it again
        assertTrue(StandIn.until(() -> a.channelInfoLayout.getVisibility() == View.GONE, 5000));
        assertTrue(StandIn.until(() -> a.channelInfoLayout.getVisibility() == View.VISIBLE, 20000));
    }

    @Test
    public void rearrangedCategoriesKeepTheirOrder() throws Exception {
        TvBoxExoNormalTvPlayerActivity a = open(StandIn.TV);
        // A long press on a category enters rearrange mode and shows its info layout.
        longPress(a.liveTvCatList, "News");
        assertTrue(a.liveTvCatList.reArrangeMode);
        assertEquals(View.VISIBLE, a.rearrangeInfoLayout.getVisibility());
        a.liveTvCatList.setSelectedPosition(2);
        a.liveTvCatList.requestFocus();
        // With News (position 2) selected, DPAD down moves it below Sports.
        key(a, KeyEvent.KEYCODE_DPAD_DOWN);
        List<String> moved = Arrays.asList("Favourite", "History", "Sports", "News", "Kids", "Adult");
        assertTrue(StandIn.until(() -> moved.equals(StandIn.texts(a.liveTvCatList)), 3000));
        // BACK leaves rearrange mode with the disabled toast.
        key(a, KeyEvent.KEYCODE_BACK);
        assertFalse(a.liveTvCatList.reArrangeMode);
        assertEquals(a.getString(R.string.rearrange_mode_is_disabled), ShadowToast.getTextOfLatestToast());
        // Allows 1 s for the new order to be written before the activity finishes. Reopening then
        // shows the moved order.
        StandIn.until(() -> false, 1000);
        a.finish();
        assertEquals(moved, StandIn.texts(open(StandIn.TV).liveTvCatList));
    }

    @Test
    public void rearrangedChannelsAreSaved() throws Exception {
        TvBoxExoNormalTvPlayerActivity a = open(StandIn.TV);
        click(a.liveTvCatList, "News");
        longPress(a.liveTvChannelList, "News One");
        assertTrue(a.liveTvChannelList.reArrangeMode);
        a.liveTvChannelList.setSelectedPosition(0);
        a.liveTvChannelList.requestFocus();
        key(a, KeyEvent.KEYCODE_DPAD_DOWN);
        // In rearrange mode, DPAD down moves News One below World News instead of moving the
        // highlight.
        assertEquals(Arrays.asList("World News", "News One"), channels(a));
        click(a.liveTvChannelList, "World News"); // a click while rearranging plays nothing
        StandIn.until(() -> false, 1000);
        assertTrue(a.currentStreamUrl.endsWith("/101"));
        // Leaving the mode stores the new order.
        key(a, KeyEvent.KEYCODE_BACK);
        assertFalse(a.liveTvChannelList.reArrangeMode);
        // The order is stored under the server URL plus an underscore and the category name. It
        // lives in FavouriteStore and in SortManagementPref, which maps that key to the category
        // name.
        String key = AppConfig.serverUrl + "_News";
        assertTrue(StandIn.until(() -> new app.database.FavouriteStore(a).getFavouriteNames(key).equals(Arrays.asList("World News", "News One")), 5000));
        assertTrue(StandIn.until(() -> "News".equals(a.getSharedPreferences("SortManagementPref", Context.MODE_PRIVATE).getString(key, "")), 5000));
        a.finish();
        TvBoxExoNormalTvPlayerActivity reopened = open(StandIn.TV);
        click(reopened.liveTvCatList, "News");
        // The saved order survives the relaunch.
        assertEquals(Arrays.asList("World News", "News One"), channels(reopened));
    }

    @Test
    public void hiddenCategoriesAreLeftOut() throws Exception {
        StandIn.start();
        // home is set before open, so open skips its own setup and uses this home with the
        // preference and hidden entry written here.
        home = StandIn.home(StandIn.TV);
        home.getSharedPreferences("ltt_pref_file", Context.MODE_PRIVATE).edit().putString("ltt_key", "ltt_set_classic").commit();
        // as the hide-categories screen (CategoryHideClickListener) stores a hidden live category
        new PlaylistTableStore(home).addEntry(AppConfig.serverUrl + "Kids", "catptable");
        // Kids, stored as hidden for this server, is left out, while the other categories keep
        // their order.
        TvBoxExoNormalTvPlayerActivity a = open(StandIn.TV);
        assertEquals(Arrays.asList("Favourite", "History", "News", "Sports", "Adult"), StandIn.texts(a.liveTvCatList));
    }
}
