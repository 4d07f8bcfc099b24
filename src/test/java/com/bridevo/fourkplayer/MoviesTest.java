/*
 * Robolectric tests that walk the movie screens from home to player: each test builds a home
 * screen for a device kind through StandIn, opens its Movies module, waits for the list or grid to
 * fill, clicks an item and launches the intent that click started as the next activity.
 * Preferences written before home is built choose the player and the sort order, and a
 * PlaylistTableStore entry added first hides a category. Most checks on loaded data poll with
 * StandIn.until, because the screens fill after network answers. Players are built from the exact
 * intent the detail screen started, so the class and URL it chose are what gets checked.
 */
package com.bridevo.fourkplayer;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import app.database.PlaylistTableStore;
import com.bridevo.fourkplayer.M3uVod.M3uMoviesActivity;

/** The movie jobs (J20-J23) on the stand-in server: browse, detail, play, progress; M3U movies. */
@RunWith(RobolectricTestRunner.class)
public class MoviesTest {
    /**
     * Uses commit, which writes before returning, so an activity launched right after this already
     * reads the value.
     */
    private static void pref(String file, String key, String value) {
        RuntimeEnvironment.getApplication().getSharedPreferences(file, Context.MODE_PRIVATE).edit().putString(key, value).commit();
    }

    /** Not the first run: HomeActivity keeps the settings instead of writing its defaults. */
    private static void settings(String file, String key, String value) {
        // These two keys must be written before home is built; the caller therefore calls settings
        // before movies, never after.
        pref("home_prefs_1111", "home_pref_1111", "good");
        pref("IboPrefs_111", "ibo_pref_name_1112", "good");
        pref(file, key, value);
    }

    /** Home, then the Movies module, then the movies screen it starts, with its grid laid out. */
    private static MoviesOneActivity movies(String kind) throws Exception {
        // home gives the home screen, openModule the intent of its Movies entry, and launch builds
        // that activity; on a phone the result is the MoviesMobileActivity subclass, which the
        // assignment to MoviesOneActivity also accepts.
        MoviesOneActivity movies = StandIn.launch(StandIn.openModule(StandIn.home(kind), "Movies"));
        // The result of until is ignored, so a grid that never fills surfaces as a failure of the
        // caller's own assertions.
        StandIn.until(() -> movies.gridView.getChildCount() > 0, 5000);
        return movies;
    }

    /**
     * Uses the child index as the adapter position and the id, which match only while the list is
     * scrolled to its top.
     */
    private static boolean click(AdapterView<?> list, int position) {
        return list.performItemClick(list.getChildAt(position), position, position);
    }

    /** Clicks the grid's movie and returns the detail screen it opens (after its info came). */
    private static <T extends Activity> T openMovie(MoviesOneActivity movies, int position) throws Exception {
        click(movies.gridView, position);
        // A one-element array, because the lambda may only capture effectively final locals but
        // must hand the polled intent back.
        Intent[] next = new Intent[1];
        // getNextStartedActivity consumes the intent it returns, so polling until it is non-null
        // captures the detail's start exactly once.
        StandIn.until(() -> (next[0] = shadowOf(movies).getNextStartedActivity()) != null, 10000);
        return StandIn.launch(next[0]);
    }

    private static Intent play(Activity detail) {
        StandIn.clickText(detail.getWindow().getDecorView(), "Play");
        // Play is started for a result, so it is read from the for-result queue; the first test
        // later hands that result back with receiveResult.
        return shadowOf(detail).getNextStartedActivityForResult().intent;
    }

    @Test
    public void tvBrowsesPlaysOnExoAndShowsTheWatchProgress() throws Exception {
        MoviesOneActivity movies = movies(StandIn.TV);
        // All comes first, then the server's categories; the locked Adult category is listed even
        // though its movie stays out of All.
        assertEquals(asList("All", "Action", "Comedy", "Adult"), StandIn.texts(movies.findViewById(R.id.cat_list)));
        // the default sort is the latest first; the locked category's movie is not in "All"
        assertEquals(asList("Lucky Day", "8.0", "Night Train", "6.1", "Harbour Run", "7.4"), StandIn.texts(movies.gridView));
        // Focus and setSelection move the selection as a remote would; each cell gives two texts,
        // name and rating, so position 2 is the third movie, Harbour Run.
        movies.gridView.requestFocus();
        movies.gridView.setSelection(2);
        assertTrue(StandIn.until(() -> "Action, Thriller".contentEquals(movies.genreView.getText()), 10000));
        assertEquals("A dock worker races across the harbour to stop a smuggling ring.", movies.plotView.getText().toString());

        MoviesOneSingleActivity detail = openMovie(movies, 2);
        List<String> shown = StandIn.texts(detail.getWindow().getDecorView());
        assertTrue(shown.toString(), shown.containsAll(asList("Harbour Run", "Action, Thriller", "2021-05-14", "01:42:00",
                "J. Marlow", "Ana Reyes, Tom Hale", "A dock worker races across the harbour to stop a smuggling ring.")));
        // The 0.01 tolerance means 3.7 itself would fail, so the bar must show the rating rounded
        // down to the half star.
        assertEquals(3.5f, detail.ratingBar.getRating(), 0.01f); // 7.4 / 2 in half stars
        // Nothing has been played yet, so the progress row stays hidden until after playback.
        assertEquals(View.GONE, detail.movie_progressLayout.getVisibility());

        Intent intent = play(detail);
        assertEquals(ExoNewMoviesPlayerActivity.class.getName(), intent.getComponent().getClassName());
        // The expected address starts with the fourkplayer.portal system property, so the check
        // follows whatever server the run configured.
        assertEquals(System.getProperty("fourkplayer.portal") + "/movie/demo/demo/201.mp4", intent.getStringExtra("url"));
        // Built with a controller instead of launch, so the test can pause, stop and destroy the
        // player itself.
        ActivityController<ExoNewMoviesPlayerActivity> player = Robolectric.buildActivity(ExoNewMoviesPlayerActivity.class, intent).setup();
        // How far playback gets here decides the seek bar value checked at the end.
        assertTrue(StandIn.until(() -> player.get().getPosition() >= 5000, 10000));
        player.get().onBackPressed();
        player.pause().stop().destroy();
        // Robolectric does not deliver a finished activity's result by itself, so the detail gets
        // the cancelled result by hand and only then shows its progress row.
        shadowOf(detail).receiveResult(intent, Activity.RESULT_CANCELED, null);
        assertEquals(View.VISIBLE, detail.movie_progressLayout.getVisibility());
        // The progress is passed as the message, so a failure shows the value reached.
        assertTrue(String.valueOf(detail.seekBar.getProgress()), detail.seekBar.getProgress() >= 50);
    }

    @Test
    public void phoneOpensTheMobileDetailAndPlaysOnIjk() throws Exception {
        // Written before movies builds home, so Ijk is the VOD player by the time Play is pressed.
        settings("playerPreferences", "appplayer", "vodijkplayer");
        MoviesOneActivity movies = movies(StandIn.PHONE);
        assertEquals(MoviesMobileActivity.class, movies.getClass());
        // On a phone the grid opens MoviesM3uDetailActivity instead of MoviesOneSingleActivity.
        MoviesM3uDetailActivity detail = openMovie(movies, 0);
        List<String> shown = StandIn.texts(detail.getWindow().getDecorView());
        assertTrue(shown.toString(), shown.containsAll(asList("Lucky Day", "8.0", "Comedy", "2022-03-01", "01:30:00", "R. Dunn",
                "Sam Cole", "Everything goes right for a man who expects the worst.")));
        Intent intent = play(detail);
        assertEquals(IjkMoviesMobilePlayerActivity.class.getName(), intent.getComponent().getClassName());
        IjkBoxPlayerActivity player = StandIn.launch(intent);
        // Requires both playing and a positive duration, so the stream must be open and its length
        // known.
        assertTrue(StandIn.until(() -> player.videoView.isPlaying() && player.getDuration() > 0, 10000));
    }

    @Test
    public void tabletSortsByRatingAndPlaysOnVlc() throws Exception {
        // Each settings call rewrites the same two first-run keys before its own value.
        settings("stb_sort_Pref", "stb_sort_Pref_name", "stb_sort_rating");
        settings("playerPreferences", "appplayer", "vodvlcplayer");
        MoviesOneActivity movies = movies(StandIn.TABLET);
        assertEquals(MoviesOneActivity.class, movies.getClass());
        // Rating order is 8.0, 7.4, 6.1, so Harbour Run moves up and cell 2 now holds Night Train.
        assertEquals(asList("Lucky Day", "8.0", "Harbour Run", "7.4", "Night Train", "6.1"), StandIn.texts(movies.gridView));
        MoviesOneSingleActivity detail = openMovie(movies, 2);
        Intent intent = play(detail);
        assertEquals(VlcM3uMoviesActivity.class.getName(), intent.getComponent().getClassName());
        VlcM3uMoviesActivity player = StandIn.launch(intent);
        assertTrue(StandIn.until(() -> player.mediaPlayer.isPlaying(), 10000));
        // Night Train's file, the same one the M3U test plays.
        assertTrue(player.url.endsWith("/movie/demo/demo/202.mkv"));
    }

    @Test
    public void aHiddenCategoryIsLeftOut() throws Exception {
        // as the hide-categories screen stores it: the server and the category name
        new PlaylistTableStore(RuntimeEnvironment.getApplication()).addEntry(StandIn.start() + "Action", "movieptable");
        MoviesOneActivity movies = movies(StandIn.TV);
        // Hiding Action also drops its two movies from All, leaving only Lucky Day.
        assertEquals(asList("All", "Comedy", "Adult"), StandIn.texts(movies.findViewById(R.id.cat_list)));
        assertEquals(asList("Lucky Day", "8.0"), StandIn.texts(movies.gridView));
    }

    @Test
    public void aLockedCategoryWantsThePinAndItsUnreachableMovieShowsTheError() throws Exception {
        MoviesOneActivity movies = movies(StandIn.TV);
        // Position 3 is Adult, the locked category; its click opens the PIN dialog instead of
        // loading movies.
        click((ListView) movies.findViewById(R.id.cat_list), 3);
        Dialog dialog = ShadowDialog.getLatestDialog();
        EditText pin = dialog.findViewById(R.id.lock_et);
        pin.setText("1234");
        dialog.findViewById(R.id.lock_ok_button).performClick();
        // A wrong PIN keeps the dialog open and the grid unchanged: its 6 texts are still the
        // three movies of All.
        assertEquals("Incorrect Pin", ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());
        assertEquals(6, StandIn.texts(movies.gridView).size());

        // 0000 is the parental PIN the app starts with, the same value SettingsTest reads from
        // Preferences.
        pin.setText("0000");
        dialog.findViewById(R.id.lock_ok_button).performClick();
        assertFalse(dialog.isShowing());
        StandIn.until(() -> StandIn.texts(movies.gridView).contains("Late Show"), 5000);
        // Only the locked category's one movie is listed.
        assertEquals(asList("Late Show", "5.0"), StandIn.texts(movies.gridView));

        MoviesOneSingleActivity detail = openMovie(movies, 0);
        ExoNewMoviesPlayerActivity player = StandIn.launch(play(detail));
        String error = player.getString(R.string.stream_error);
        // This movie's stream cannot be reached, so the player toasts R.string.stream_error; the
        // text is read from resources, so the check follows the app's language.
        assertTrue(StandIn.until(() -> error.equals(ShadowToast.getTextOfLatestToast()), 10000));
    }

    @Test
    public void aMovieWithoutInfoShowsNoneOfThePreviousOne() throws Exception {
        // Harbour Run's info is shown first, so there is old text that the info-less movie must
        // clear.
        MoviesOneActivity movies = movies(StandIn.TV);
        movies.gridView.requestFocus();
        movies.gridView.setSelection(2);
        assertTrue(StandIn.until(() -> "Action, Thriller".contentEquals(movies.genreView.getText()), 10000));
        click((ListView) movies.findViewById(R.id.cat_list), 3);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.lock_et)).setText("0000");
        dialog.findViewById(R.id.lock_ok_button).performClick();
        StandIn.until(() -> StandIn.texts(movies.gridView).contains("Late Show"), 5000);
        MoviesOneSingleActivity detail = openMovie(movies, 0); // "Late Show": get_vod_info answers "info": []
        // The movies screen's genre field must be empty, not still Harbour Run's genre.
        assertEquals("", movies.genreView.getText().toString());
        assertFalse(StandIn.texts(detail.getWindow().getDecorView()).contains("Action, Thriller"));
    }

    @Test
    public void m3uMoviesListTheGroupsAndAnEntryPlays() throws Exception {
        // Logging in with an M3U playlist makes Movies open M3uMoviesActivity, with a group list
        // and an entry list in place of the grid.
        M3uMoviesActivity movies = StandIn.launch(StandIn.openModule(StandIn.home(StandIn.TV, StandIn.M3U), "Movies"));
        ListView groups = movies.findViewById(R.id.cat_list);
        StandIn.until(() -> groups.getChildCount() > 0, 5000);
        List<String> names = StandIn.texts(groups);
        assertTrue(names.toString(), names.contains("Movies: Action"));
        // Clicks by the index of the name among the texts, which matches the child index only
        // while each group row gives one text.
        click(groups, names.indexOf("Movies: Action"));
        ListView entries = movies.findViewById(R.id.chan_list);
        // Waits for exactly the group's two entries.
        StandIn.until(() -> entries.getChildCount() == 2, 5000);
        assertEquals(asList("Harbour Run", "Night Train"), StandIn.texts(entries));
        click(entries, 1);
        // Read without polling, so the entry click must start the player before it returns.
        Intent intent = shadowOf(movies).getNextStartedActivity();
        assertEquals(ExoNewMoviesPlayerActivity.class.getName(), intent.getComponent().getClassName());
        ExoNewMoviesPlayerActivity player = StandIn.launch(intent);
        assertTrue(StandIn.until(() -> player.isPlaying(), 10000));
        assertTrue(player.url.endsWith("/movie/demo/demo/202.mkv"));
    }
}
