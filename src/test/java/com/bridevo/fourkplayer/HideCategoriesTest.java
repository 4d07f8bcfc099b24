/*
 * These Robolectric tests cover hiding categories through Settings. pin() clicks the sixth
 * settings row, enters a PIN and returns the started intent: HideCatActivity on a TV or tablet,
 * HideMobileCatActivity on a phone. Clicking a category row toggles it, and a hidden category is
 * stored in a PlaylistTableStore table (catptable for live, movieptable for movies) as
 * AppConfig.serverUrl followed by its name. Later tests open the Live TV, Movies and Series
 * modules and check that the AppCache lists leave hidden names out. shown() reads a row's
 * checkbox, where checked means shown.
 */
package com.bridevo.fourkplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;

import com.bridevo.fourkplayer.LiveTv.TvBoxExoNormalTvPlayerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import app.database.PlaylistTableStore;
import app.model.Category2;
import app.model.SeriesCategory;
import app.model.VodItem;
import app.network.AppCache;
import app.network.AppConfig;

/** Hiding categories (Settings, manage categories), and the live, movie and series screens leaving them out. */
@RunWith(RobolectricTestRunner.class)
public class HideCategoriesTest {
    /**
     * One category is hidden in each column, then each module is opened and its cached category
     * list is checked.
     */
    @Test
    public void hiddenCategoriesAreLeftOutOfTheLiveMovieAndSeriesScreens() throws Exception {
        HomeActivity home = StandIn.home(StandIn.TV);
        HideCatActivity hide = StandIn.launch(hideCategories(home, "0000"));
        // The series column becoming visible is the signal waited on before any list is read.
        assertTrue(StandIn.until(() -> hide.seriesCatLayout.getVisibility() == View.VISIBLE, 15000));
        // Live categories arrive in the order News, Sports, Kids, Adult. With none hidden, the
        // live column's all-shown box starts checked.
        assertEquals(List.of("News", "Sports", "Kids", "Adult"), hide.liveCategories);
        assertTrue(hide.tvCatCheckBox.isChecked());
        click(hide.tvListView, hide.liveCategories.indexOf("Sports"));
        click(hide.moviesListView, hide.vodCategories.indexOf("Comedy"));
        click(hide.seriesListView, hide.seriesCategories.indexOf("Documentary"));
        // After the click, Sports reads as hidden while News stays shown.
        assertFalse(shown(hide.tvListView, hide.liveCategories.indexOf("Sports")));
        assertTrue(shown(hide.tvListView, hide.liveCategories.indexOf("News")));
        // Hiding a single category unchecks its column's all-shown box.
        assertFalse(hide.tvCatCheckBox.isChecked());
        // Only Sports is in catptable, because the movie and series clicks are stored elsewhere.
        // The entry is prefixed with serverUrl, so the same name under another server is a
        // separate entry.
        assertEquals(List.of(AppConfig.serverUrl + "Sports"), new PlaylistTableStore(hide).loadEntries("catptable"));
        // Back on this screen shows the restart toast.
        hide.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals("Please Restart Application To Update Changes...", ShadowToast.getTextOfLatestToast());

        StandIn.openModule(home, "Live TV");
        // Opening the module fills AppCache's category names, which must lack Sports and keep
        // News.
        assertFalse(AppCache.getCategoryNames().contains("Sports"));
        assertTrue(AppCache.getCategoryNames().contains("News"));
        StandIn.openModule(home, "Movies");
        List<String> movies = new ArrayList<>();
        for (VodItem category : AppCache.movies) movies.add(category.name);
        // With Comedy hidden, the movie categories left are Action and Adult, in that order.
        assertEquals(List.of("Action", "Adult"), movies);
        StandIn.openModule(home, "Series");
        List<String> series = new ArrayList<>();
        for (SeriesCategory category : AppCache.seriesList) series.add(category.name);
        // With Documentary hidden, Drama is the only series category left.
        assertEquals(List.of("Drama"), series);
    }

    // live TV type "classic": the TV box's category screen, fed from the database, leaves it out too
    @Test
    public void hiddenCategoryIsLeftOutOfTheClassicLiveScreen() throws Exception {
        HomeActivity home = StandIn.home(StandIn.TV);
        HideCatActivity hide = StandIn.launch(hideCategories(home, "0000"));
        assertTrue(StandIn.until(() -> hide.seriesCatLayout.getVisibility() == View.VISIBLE, 15000));
        click(hide.tvListView, hide.liveCategories.indexOf("Kids"));
        // Storing ltt_set_classic under ltt_key makes Live TV on a TV open
        // TvBoxExoNormalTvPlayerActivity, the type it is launched as below.
        home.getSharedPreferences("ltt_pref_file", Context.MODE_PRIVATE).edit().putString("ltt_key", "ltt_set_classic").commit();
        TvBoxExoNormalTvPlayerActivity live = StandIn.launch(StandIn.openModule(home, "Live TV"));
        List<String> shown = new ArrayList<>();
        for (Category2 category : AppCache.categories) shown.add(category.name);
        assertTrue(shown.toString(), shown.contains("News") && !shown.contains("Kids"));
        // The classic screen keeps hidden categories in their own list, whose first entry is Kids.
        assertEquals("Kids", live.hiddenCategories.get(0).name);
    }

    @Test
    public void phoneHidesACategoryAndShowsItAgain() throws Exception {
        HomeActivity home = StandIn.home(StandIn.PHONE);
        Intent intent = hideCategories(home, "0000");
        // On a phone the correct PIN leads to the mobile variant of the screen.
        assertEquals(HideMobileCatActivity.class.getName(), intent.getComponent().getClassName());
        HideMobileCatActivity hide = StandIn.launch(intent);
        // Loading is treated as done when the series list has an adapter with two rows.
        assertTrue(StandIn.until(() -> hide.seriesList.getAdapter() != null && hide.seriesList.getAdapter().getCount() == 2, 15000));
        int kids = hide.liveCategories.indexOf("Kids");
        click(hide.liveList, kids);
        assertFalse(shown(hide.liveList, kids));
        assertEquals(List.of(AppConfig.serverUrl + "Kids"), new PlaylistTableStore(hide).loadEntries("catptable"));
        // A second click on the same row shows the category again and removes its entry, leaving
        // catptable empty, so each click toggles.
        click(hide.liveList, kids);
        assertTrue(shown(hide.liveList, kids));
        assertTrue(new PlaylistTableStore(hide).loadEntries("catptable").isEmpty());
    }

    // the column's "all shown" box shows every category of its kind again, and unchecked hides them all
    @Test
    public void allShownBoxShowsOrHidesEveryCategoryOfItsColumn() throws Exception {
        HomeActivity home = StandIn.home(StandIn.TABLET);
        HideCatActivity hide = StandIn.launch(hideCategories(home, "0000"));
        assertTrue(StandIn.until(() -> hide.seriesCatLayout.getVisibility() == View.VISIBLE, 15000));
        // Hiding the first two movie categories leaves two entries in movieptable.
        click(hide.moviesListView, 0);
        click(hide.moviesListView, 1);
        assertEquals(2, new PlaylistTableStore(hide).loadEntries("movieptable").size());
        // Clicking the column's layout toggles its all-shown box. When checked, the table is
        // already empty at the next line and row 0 reads as shown.
        hide.vodCatLayout.performClick();
        assertTrue(hide.vodCatCheckBox.isChecked());
        assertTrue(new PlaylistTableStore(hide).loadEntries("movieptable").isEmpty());
        assertTrue(shown(hide.moviesListView, 0));
        // Unchecking is expected to end with one movieptable entry per movie category and row 0
        // hidden.
        hide.vodCatLayout.performClick();
        // the task writes the table in the background, and the list reads it again once the task is done
        assertTrue(StandIn.until(() -> new PlaylistTableStore(hide).loadEntries("movieptable").size() == hide.vodCategories.size()
                && !shown(hide.moviesListView, 0), 5000));
        assertFalse(hide.vodCatCheckBox.isChecked());
    }

    @Test
    public void wrongPinOpensNoCategories() throws Exception {
        HomeActivity home = StandIn.home(StandIn.TV);
        SettingActivity settings = StandIn.launch(StandIn.openModule(home, "Settings"));
        // A wrong PIN starts nothing, so pin returns null, and the toast names the cause.
        assertNull(pin(settings, "1234"));
        assertEquals("Incorrect PIN", ShadowToast.getTextOfLatestToast());
    }

    // Settings, row "manage categories", then the parental PIN: the intent it starts
    private static Intent hideCategories(HomeActivity home, String pin) throws Exception {
        // Returns null when the PIN is refused.
        return pin(StandIn.launch(StandIn.openModule(home, "Settings")), pin);
    }

    /**
     * Builds row 6's view from the adapter and clicks it, then idles the main looper so the PIN
     * views are ready. It drops every intent started so far, types the PIN, presses OK and idles
     * again. The next started intent, or null, is the PIN's outcome.
     */
    private static Intent pin(SettingActivity settings, String pin) {
        ListView list = settings.settingsList;
        // Position 6 of the settings list is the manage-categories row.
        list.performItemClick(list.getAdapter().getView(6, null, list), 6, 6);
        shadowOf(Looper.getMainLooper()).idle();
        while (shadowOf(settings).getNextStartedActivity() != null) ; // the settings screen's own start-up requests
        ((EditText) settings.findViewById(R.id.hide_cat_pin_et)).setText(pin);
        // The PIN field and the OK button are looked up through the settings activity's own
        // findViewById.
        settings.findViewById(R.id.hide_cat_ok_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(settings).getNextStartedActivity();
    }

    /**
     * Clicks a fresh row view from getView rather than an on-screen child, so it works whether or
     * not the list has laid its rows out.
     */
    private static void click(ListView list, int position) {
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    }

    /**
     * Reads the checkbox of a freshly built row view, so it reflects the adapter's current state.
     * Checked means the category is shown.
     */
    private static boolean shown(ListView list, int position) {
        return ((CheckBox) list.getAdapter().getView(position, null, list).findViewById(R.id.cat_checkbox)).isChecked();
    }
}
