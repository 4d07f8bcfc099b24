/*
 * Robolectric tests for the series screens: each opens the Series module from a home built for a
 * TV box, tablet, phone or M3U login, then follows category, series, season and episode clicks
 * down to a player. Clicks go through the click helper, which waits for a row's text, clicks that
 * row at its adapter position and returns the next intent the screen started, so each step's
 * target can be checked before it is launched. openSeries sets the VOD player to Ijk first, which
 * is why the played intents name Ijk activities. One test drives the episode adapters alone to
 * check recycled rows, and another returns to the grid after playback to check its progress.
 */
package com.bridevo.fourkplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.SeekBar;
import android.widget.TextView;

import com.bridevo.fourkplayer.M3uVod.M3uTvSeriesActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Vector;

import app.adapter.MobileEpisodeInfoAdapter;
import app.adapter.TvEpisodeInfoAdapter;
import app.database.PlaylistTableStore;
import app.model.Episode;
import app.network.AppCache;
import app.network.AppConfig;

/** Series (J24 to J27) on the stand-in server: Xtream on TV box, tablet and phone, and the M3U playlist. */
@RunWith(RobolectricTestRunner.class)
public class SeriesTest {

    /**
     * commit writes before returning, so a screen started next reads the value.
     */
    static void pref(String file, String key, String value) {
        RuntimeEnvironment.getApplication().getSharedPreferences(file, Context.MODE_PRIVATE).edit().putString(key, value).commit();
    }

    /** Home on this device, the Series module clicked; the started screen, built as the system does. */
    static <T extends Activity> ActivityController<T> openSeries(String device, Class<T> expected) throws Exception {
        HomeActivity home = StandIn.home(device);
        pref("playerPreferences", "appplayer", "vodijkplayer"); // Settings' VOD player: Ijk
        // The home's Series entry gives the intent, and its target class depends on the device
        // kind.
        Intent intent = StandIn.openModule(home, "Series");
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        // setup runs create, start and resume; the controller is returned so a caller can later
        // pause, stop and restart the screen.
        return Robolectric.buildActivity(expected, intent).setup();
    }

    /** The series names the grid shows, in order. */
    static List<String> names(GridView grid) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < grid.getChildCount(); i++) {
            // Reads only each cell's label view, so ratings and the episode label a cell may also
            // show are left out, unlike StandIn.texts.
            out.add(((TextView) grid.getChildAt(i).findViewById(R.id.label)).getText().toString());
        }
        return out;
    }

    static void assertShows(GridView grid, String... names) {
        List<String> want = Arrays.asList(names);
        // Polls until the names equal the wanted list in order, since sorting or a category change
        // refills the grid later.
        assertTrue("grid shows " + names(grid), StandIn.until(() -> names(grid).equals(want), 5000));
    }

    /** Clicks the row of list that shows text, as a user does; the next started intent of from. */
    static Intent click(AdapterView<?> list, String text, Activity from) {
        // Rows fill after the server answers, so the text is first waited for.
        assertTrue(StandIn.texts(list).toString(), StandIn.until(() -> StandIn.texts(list).contains(text), 10000));
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (StandIn.texts(row).contains(text)) {
                // Child i counts from the first visible row, so adding getFirstVisiblePosition
                // gives the adapter position; the adapter's own id is passed so handlers using the
                // id get the real one.
                int position = list.getFirstVisiblePosition() + i;
                list.performItemClick(row, position, list.getItemIdAtPosition(position));
                // Only the first row showing the text is clicked.
                break;
            }
        }
        StandIn.until(() -> true, 300);
        // Consumes and returns the oldest unread started intent, or null if there is none;
        // category and season clicks start nothing and ignore it.
        return shadowOf(from).getNextStartedActivity();
    }

    static boolean checked(Dialog dialog, int id) {
        return ((CheckBox) dialog.findViewById(id)).isChecked();
    }

    /** The player's Back asks before leaving; its OK stops playback and finishes. */
    static void leave(VodPlayerActivity player) {
        player.onBackPressed();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.dialog_okay).performClick();
        // Checked before the caller's controller destroys the player, so only the dialog's OK can
        // have finished it.
        assertTrue(player.isFinishing());
    }

    @Test
    public void tvBoxSeriesScreenShowsCategoriesAndTheirSeries() throws Exception {
        TvSeriesOneActivity series = openSeries(StandIn.TV, TvSeriesOneActivity.class).get();
        ListView categories = series.findViewById(R.id.cat_list);
        GridView grid = series.findViewById(R.id.series_grid);
        // Unlike movies there is no All entry; the first category is selected on opening.
        assertEquals("[Drama, Documentary]", StandIn.texts(categories).toString());
        assertShows(grid, "Old Mill", "Cold Coast", "The Harbour"); // first category, "latest" first
        // The result is ignored, since a category click only refills the grid.
        click(categories, "Documentary", series);
        assertShows(grid, "Deep Blue");
    }

    @Test
    public void hiddenSeriesCategoryIsLeftOut() throws Exception {
        HomeActivity home = StandIn.home(StandIn.TV);
        new PlaylistTableStore(home).addEntry(AppConfig.serverUrl + "Drama", "seriesptable"); // as the hide screen keys it
        TvSeriesOneActivity series = StandIn.launch(StandIn.openModule(home, "Series"));
        // With Drama hidden, Documentary is the only category left and fills the grid.
        assertEquals("[Documentary]", StandIn.texts(series.findViewById(R.id.cat_list)).toString());
        assertShows(series.findViewById(R.id.series_grid), "Deep Blue");
    }

    @Test
    public void sortDialogReSortsTheGrid() throws Exception {
        TvSeriesOneActivity series = openSeries(StandIn.TV, TvSeriesOneActivity.class).get();
        GridView grid = series.findViewById(R.id.series_grid);
        series.findViewById(R.id.sort_button).performClick();
        // The same dialog object takes all three choices below.
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.sort_rating).performClick();
        assertShows(grid, "Cold Coast", "The Harbour", "Old Mill");
        // Only the chosen option's checkbox is checked, reading default, latest, rating as false,
        // false, true.
        assertEquals("[false, false, true]", Arrays.asList(checked(dialog, R.id.sort_default), checked(dialog, R.id.sort_latest), checked(dialog, R.id.sort_rating)).toString());
        dialog.findViewById(R.id.sort_default).performClick();
        // Default keeps the server's order; with this data latest is its exact reverse and rating
        // puts Cold Coast first.
        assertShows(grid, "The Harbour", "Cold Coast", "Old Mill");
        dialog.findViewById(R.id.sort_latest).performClick();
        assertShows(grid, "Old Mill", "Cold Coast", "The Harbour");
    }

    @Test
    public void tvBoxSeriesDetailShowsSeasonsAndEpisodes() throws Exception {
        TvSeriesOneActivity series = openSeries(StandIn.TV, TvSeriesOneActivity.class).get();
        Intent intent = click(series.findViewById(R.id.series_grid), "The Harbour", series);
        // On a TV box the series opens the M3U-style detail activity.
        assertEquals(TvSeriesM3uDetailActivity.class.getName(), intent.getComponent().getClassName());
        TvSeriesM3uDetailActivity detail = StandIn.launch(intent);
        assertEquals("The Harbour", detail.titleView.getText().toString());
        assertEquals("2020-01-10", detail.yearView.getText().toString());
        // The 0.3 tolerance accepts 3.65 to 4.25, so a rating rounded to the half star, 4.0, also
        // passes.
        assertEquals(3.95f, ((RatingBar) detail.findViewById(R.id.rating_bar)).getRating(), 0.3f);
        // The first season's episodes load without a click.
        assertTrue(StandIn.until(() -> StandIn.texts(detail.episodesList).contains("The Harbour - S01E02 - Low Tide"), 10000));
        // Seasons are picked by their episode-count text, because click matches any text in a row.
        click(detail.seasonsList, "1 Episodes", detail); // season 2
        assertTrue(StandIn.until(() -> StandIn.texts(detail.episodesList).contains("The Harbour - S02E01 - Storm"), 3000));
    }

    // An episode row reused for an episode without air date, length or plot shows none of the earlier episode's
    @Test
    public void reusedEpisodeRowKeepsNoTextOfTheEarlierEpisode() throws Exception {
        // A plain Activity serves only as the context of both adapters; no server or home screen
        // is involved.
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        Episode storm = new Episode(), calm = new Episode();
        // Storm has all three fields set and Calm only a title, so Calm's row must blank them.
        storm.title = "Storm";
        storm.airDate = "2020-01-17";
        storm.duration = "00:44:00";
        storm.plot = "The harbour floods.";
        calm.title = "Calm";
        Vector<Episode> episodes = new Vector<>(Arrays.asList(storm, calm));
        ListView list = new ListView(screen);
        // The TV and mobile adapters are checked with the same episodes; both get null as their
        // first argument.
        for (ArrayAdapter<Episode> adapter : Arrays.<ArrayAdapter<Episode>>asList(new TvEpisodeInfoAdapter(null, episodes, screen),
                new MobileEpisodeInfoAdapter(null, episodes, screen))) {
            // getView(0) builds Storm's row, which is then passed back as convertView for position
            // 1, as a ListView recycles rows, so any field left unset would still show Storm's
            // text.
            View row = adapter.getView(1, adapter.getView(0, null, list), list);
            for (int id : new int[]{R.id.episode_airdate, R.id.length, R.id.episode_plot}) {
                assertEquals("", ((TextView) row.findViewById(id)).getText().toString());
            }
        }
    }

    @Test
    public void tabletEpisodePlaysAndTheGridShowsItOnComingBack() throws Exception {
        ActivityController<TvSeriesOneActivity> screen = openSeries(StandIn.TABLET, TvSeriesOneActivity.class);
        TvSeriesOneActivity series = screen.get();
        GridView grid = series.findViewById(R.id.series_grid);
        TvSeriesM3uDetailActivity detail = StandIn.launch(click(grid, "The Harbour", series));
        // The grid is paused and stopped as when the detail covers it, so its later restart
        // follows the path of a screen shown again.
        screen.pause().stop();
        click(detail.seasonsList, "1 Episodes", detail); // season 2
        Intent intent = click(detail.episodesList, "The Harbour - S02E01 - Storm", detail);
        assertEquals(IjkTvSeriesPlayerActivity.class.getName(), intent.getComponent().getClassName());
        // The URL is the failure message, so a wrong address is visible at once.
        assertTrue(intent.getStringExtra("url"), intent.getStringExtra("url").endsWith("/series/demo/demo/403.mkv"));
        ActivityController<IjkTvSeriesPlayerActivity> playing = Robolectric.buildActivity(IjkTvSeriesPlayerActivity.class, intent).setup();
        IjkTvSeriesPlayerActivity player = playing.get();
        assertTrue(StandIn.until(player::isPlaying, 10000));
        assertEquals("The Harbour", ((TextView) player.findViewById(R.id.movie_name_is)).getText().toString());
        StandIn.until(() -> player.getPosition() >= 5000, 10000); // half of the stand-in's 10 s episode
        leave(player);
        // The player goes through its last lifecycle steps before the grid is restarted.
        playing.pause().stop().destroy();
        screen.restart().start().resume();
        // Uses StandIn.texts, not names, because the episode label S02E01 is outside the cell's
        // title view.
        assertTrue(StandIn.texts(grid).toString(), StandIn.until(() -> StandIn.texts(grid).contains("S02E01"), 5000));
        View harbour = grid.getChildAt(names(grid).indexOf("The Harbour"));
        // About half the episode was played, so at least 40 leaves slack below 50.
        assertTrue(((SeekBar) harbour.findViewById(R.id.series_progressBar)).getProgress() >= 40);
    }

    @Test
    public void phoneSeriesOpenTheirMobileScreensAndAnEpisodePlays() throws Exception {
        TvSeriesMobileActivity series = openSeries(StandIn.PHONE, TvSeriesMobileActivity.class).get();
        // On a phone the Documentary category is chosen first, since Deep Blue is in it.
        click(series.findViewById(R.id.cat_list), "Documentary", series);
        Intent intent = click(series.findViewById(R.id.series_grid), "Deep Blue", series);
        assertEquals(TvSeriesMobileDetailActivity.class.getName(), intent.getComponent().getClassName());
        TvSeriesMobileDetailActivity detail = StandIn.launch(intent);
        assertEquals("Deep Blue", ((TextView) detail.findViewById(R.id.movie_name_is)).getText().toString());
        // On the phone detail, episodes are listed in episodes_lv and a click starts the player.
        intent = click(detail.findViewById(R.id.episodes_lv), "Deep Blue - S01E02 - Abyss", detail);
        assertEquals(IjkSeriesMobilePlayerActivity.class.getName(), intent.getComponent().getClassName());
        // Season and episode travel as string extras; Abyss is S01E02, so they read 1 and 2.
        assertEquals("1/2", intent.getStringExtra("season") + "/" + intent.getStringExtra("episode"));
        IjkSeriesMobilePlayerActivity player = StandIn.launch(intent);
        assertTrue(StandIn.until(player::isPlaying, 10000));
        leave(player);
    }

    @Test
    public void episodePlaysUnderItsOwnNumber() throws Exception {
        TvSeriesMobileActivity series = openSeries(StandIn.PHONE, TvSeriesMobileActivity.class).get();
        click(series.findViewById(R.id.cat_list), "Documentary", series);
        TvSeriesMobileDetailActivity detail = StandIn.launch(click(series.findViewById(R.id.series_grid), "Deep Blue", series));
        // Picks the season row by its text 3.
        click(detail.findViewById(R.id.seasons_lv), "3", detail);
        Intent intent = click(detail.findViewById(R.id.episodes_lv), "Deep Blue - S03E08 - Vents", detail);
        // The episode extra must be 8 from S03E08, the episode's own number, not its row position
        // in the season.
        assertEquals("3/8", intent.getStringExtra("season") + "/" + intent.getStringExtra("episode"));
    }

    @Test
    public void unreachableEpisodeTellsTheStreamCannotPlay() throws Exception {
        TvSeriesOneActivity series = openSeries(StandIn.TV, TvSeriesOneActivity.class).get();
        TvSeriesM3uDetailActivity detail = StandIn.launch(click(series.findViewById(R.id.series_grid), "Cold Coast", series));
        // Lost Signal's stream cannot be reached, so the player toasts its stream_error text.
        IjkTvSeriesPlayerActivity player = StandIn.launch(click(detail.episodesList, "Cold Coast - S01E01 - Lost Signal", detail));
        assertTrue(StandIn.until(() -> player.getString(R.string.stream_error).equals(ShadowToast.getTextOfLatestToast()), 10000));
    }

    @Test
    public void seriesWithoutEpisodesTellsNoDataOnAPhone() throws Exception {
        TvSeriesMobileActivity series = openSeries(StandIn.PHONE, TvSeriesMobileActivity.class).get();
        TvSeriesMobileDetailActivity detail = StandIn.launch(click(series.findViewById(R.id.series_grid), "Old Mill", series));
        // Old Mill has no episodes, so the phone detail toasts No data available and keeps an
        // empty season list.
        assertTrue(StandIn.until(() -> "No data available".equals(ShadowToast.getTextOfLatestToast()), 10000));
        assertEquals(0, detail.seasons.size());
    }

    @Test
    public void m3uSeriesScreenListsGroupsAndAnEntryPlays() throws Exception {
        HomeActivity home = StandIn.home(StandIn.TV, StandIn.M3U);
        // Waits until the playlist's groups are in AppCache.channelGroups before the module is
        // opened.
        StandIn.until(() -> !AppCache.channelGroups.isEmpty(), 20000);
        // The Ijk choice is written after home starts but before the module opens.
        pref("playerPreferences", "appplayer", "vodijkplayer");
        Intent intent = StandIn.openModule(home, "Series");
        assertEquals(M3uTvSeriesActivity.class.getName(), intent.getComponent().getClassName());
        M3uTvSeriesActivity series = StandIn.launch(intent);
        ListView entries = series.findViewById(R.id.chan_list);
        click(series.findViewById(R.id.cat_list), "Series: Drama", series);
        // M3U entries carry season and episode in their title, and their click starts the player
        // from the list screen.
        intent = click(entries, "The Harbour S01 E02", series);
        assertTrue(intent.getStringExtra("url"), intent.getStringExtra("url").endsWith("/series/demo/demo/402.mp4"));
        // The M3U entry is played by IjkBoxPlayerActivity, built straight from its intent.
        IjkBoxPlayerActivity player = StandIn.launch(intent);
        assertTrue(StandIn.until(player::isPlaying, 10000));
    }
}
