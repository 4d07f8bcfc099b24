/*
 * Robolectric tests for SettingActivity: each opens Settings from a home built for a device kind,
 * clicks a settings row by position, and checks the page shown in settings_frame_container, the
 * preference that page stores, or the screen a later module click starts. The network page shows
 * on opening; the row positions used are 1 parental PIN, 2 updates, 3 language, 4 app info, 5
 * clear cache, 6 manage categories, 7 live player, 8 VOD player, 9 content strategy, 10 live TV
 * type, 11 auto boot and 12 device settings. Preferences are read back straight from their files,
 * so the checks see what other screens read.
 */
package com.bridevo.fourkplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import androidx.fragment.app.Fragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.List;
import java.util.Locale;

import app.network.AppConfig;
import app.network.ClearCacheFragment;
import app.network.DeviceUtils;
import app.network.NetworkFragment;

/** The settings screen (SettingActivity): each row's page, and what its choices change elsewhere. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    private static SettingActivity settings(HomeActivity home) throws Exception {
        Intent intent = StandIn.openModule(home, "Settings");
        assertEquals(SettingActivity.class.getName(), intent.getComponent().getClassName());
        shadowOf(home.getApplication()).grantPermissions("android.permission.WRITE_EXTERNAL_STORAGE"); // as granted at the first start
        // Launched after the grant, so the screen starts with the storage permission.
        return StandIn.launch(intent);
    }

    /** Clicks the row at pos and returns the page that it shows. */
    private static View row(SettingActivity s, int pos) {
        // The child index is the position minus the first visible one, so rows below a scrolled
        // list are still reached by adapter position.
        s.settingsList.performItemClick(s.settingsList.getChildAt(pos - s.settingsList.getFirstVisiblePosition()), pos, pos);
        // The condition is never true, so this waits the whole 200 and lets the fragment
        // transaction that swaps the page run.
        StandIn.until(() -> false, 200);
        return s.findViewById(R.id.settings_frame_container);
    }

    private static Fragment page(SettingActivity s) {
        return s.getSupportFragmentManager().findFragmentById(R.id.settings_frame_container);
    }

    private static String pref(Context c, String file, String key) {
        // Returns null when the key was never written.
        return c.getSharedPreferences(file, Context.MODE_PRIVATE).getString(key, null);
    }

    private static String startedBy(HomeActivity home, String module) {
        return StandIn.openModule(home, module).getComponent().getClassName();
    }

    private static void pin(View pane, String current, String next) {
        ((EditText) pane.findViewById(R.id.current_password_et)).setText(current);
        ((EditText) pane.findViewById(R.id.new_password_et)).setText(next);
        // Callers read the resulting toast afterwards.
        StandIn.clickText(pane, "Change PIN");
    }

    @Test
    public void networkPageShowsFirstWithStatusAndDeviceId() throws Exception {
        SettingActivity s = settings(StandIn.home(StandIn.TV));
        // Network is the page shown before any row is clicked.
        assertTrue(page(s) instanceof NetworkFragment);
        assertEquals("Network", s.currentOption.getText().toString());
        List<String> texts = StandIn.texts(s.findViewById(R.id.settings_frame_container));
        assertTrue(texts.toString(), texts.contains("Connected"));
        // The device id shown is the first MAC address with the colons removed, in lower case, so
        // AA:BB:CC becomes aabbcc.
        assertTrue(texts.toString(), texts.contains(DeviceUtils.getMacAddresses(s)[0].replace(":", "").toLowerCase()));
    }

    @Test
    public void parentalPinChangeRefusesEmptyFieldsAndAWrongCurrentPin() throws Exception {
        SettingActivity s = settings(StandIn.home(StandIn.PHONE));
        View pane = row(s, 1);
        // An empty current PIN is refused before any comparison.
        pin(pane, "", "4321");
        assertEquals("This field cannot be empty", ShadowToast.getTextOfLatestToast());
        // 1111 is not the current PIN 0000, so neither the stored portalpass nor
        // AppConfig.parentPassword changes.
        pin(pane, "1111", "4321");
        assertEquals("Please enter the correct parental password", ShadowToast.getTextOfLatestToast());
        assertEquals("0000", pref(s, "Preferences", "portalpass"));
        assertEquals("0000", AppConfig.parentPassword);
    }

    @Test
    public void changedParentalPinIsStoredAndThenGuardsManageCategories() throws Exception {
        SettingActivity s = settings(StandIn.home(StandIn.TABLET));
        pin(row(s, 1), "0000", "4321");
        assertEquals("Password updated successfully", ShadowToast.getTextOfLatestToast());
        assertEquals("4321", pref(s, "Preferences", "portalpass"));
        // Row 6 asks for the PIN before opening the hide screen, and the old 0000 must now fail.
        View pane = row(s, 6);
        ((EditText) pane.findViewById(R.id.hide_cat_pin_et)).setText("0000");
        StandIn.clickText(pane, "OK");
        assertEquals("Incorrect PIN", ShadowToast.getTextOfLatestToast());
        // No screen is started after a wrong PIN.
        assertEquals(null, shadowOf(s).getNextStartedActivity());
        ((EditText) pane.findViewById(R.id.hide_cat_pin_et)).setText("4321");
        StandIn.clickText(pane, "OK");
        // A tablet opens HideCatActivity, while a phone opens HideMobileCatActivity.
        assertEquals(HideCatActivity.class.getName(), shadowOf(s).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void manageCategoriesOnAPhoneOpensTheMobileHideScreen() throws Exception {
        SettingActivity s = settings(StandIn.home(StandIn.PHONE));
        View pane = row(s, 6);
        ((EditText) pane.findViewById(R.id.hide_cat_pin_et)).setText("0000");
        StandIn.clickText(pane, "OK");
        assertEquals(HideMobileCatActivity.class.getName(), shadowOf(s).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void checkForUpdatesShowsTheVersionAndTheInstallStepAsksForThePermissionThenInstalls() throws Exception {
        SettingActivity s = settings(StandIn.home(StandIn.PHONE));
        View pane = row(s, 2);
        // The page shows the installed package's versionName.
        String version = s.getPackageManager().getPackageInfo(s.getPackageName(), 0).versionName;
        assertTrue(StandIn.texts(pane).contains(version));
        assertTrue(StandIn.clickText(pane, "Check for updates"));
        // The update address is hidden, so the download never starts; its install step is fed as the system does.
        s.apkDirectory = Environment.getExternalStorageDirectory() + "/download/";
        while (shadowOf(s).getNextStartedActivityForResult() != null) ; // the home's and the screen's own starts
        while (shadowOf(s).getNextStartedActivity() != null) ;
        shadowOf(s.getPackageManager()).setCanRequestPackageInstalls(false); // a static of Robolectric's, kept across tests
        // The screen runs its install step for request code 79; without install permission it asks
        // for it under the same code.
        s.onActivityResult(79, 0, null);
        ShadowActivity.IntentForResult ask = shadowOf(s).getNextStartedActivityForResult();
        assertEquals("android.settings.MANAGE_UNKNOWN_APP_SOURCES", ask.intent.getAction());
        assertEquals(79, ask.requestCode);
        // With permission granted, the same result now leads to the install intent.
        shadowOf(s.getPackageManager()).setCanRequestPackageInstalls(true);
        while (shadowOf(s).getNextStartedActivity() != null) ;
        s.onActivityResult(79, 0, null);
        Intent install = shadowOf(s).getNextStartedActivity();
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The APK is offered through the app's content authority with the package-archive MIME
        // type.
        assertEquals("com.bridevo.fourkplayer.provider", install.getData().getAuthority());
    }

    @Test
    public void chosenLanguageAppliesToTheScreensOpenedAfterIt() throws Exception {
        // The default Locale is saved and restored in finally, so a changed default does not leak
        // into later tests in the same process.
        Locale before = Locale.getDefault();
        try {
            HomeActivity home = StandIn.home(StandIn.TV);
            SettingActivity s = settings(home);
            assertTrue(StandIn.clickText(row(s, 3), "English"));
            assertEquals("en", pref(s, "LanguagePreferences", "language"));
            // A second Settings screen, opened after the choice, must use English resources and
            // show English checked.
            SettingActivity again = settings(home);
            assertEquals(new Locale("en"), again.getResources().getConfiguration().getLocales().get(0));
            assertTrue(((CheckBox) row(again, 3).findViewById(R.id.lang_english_checkbox)).isChecked());
        } finally {
            Locale.setDefault(before);
        }
    }

    @Test
    public void appInfoShowsTheAccountAndDevice() throws Exception {
        SettingActivity s = settings(StandIn.home(StandIn.PHONE));
        List<String> texts = StandIn.texts(row(s, 4));
        assertTrue(texts.toString(), texts.contains("demo"));
        // The page lists the user name, AppConfig's expiry date and the device id.
        assertTrue(texts.toString(), texts.contains(AppConfig.expiryDate));
        assertTrue(texts.toString(), texts.contains(DeviceUtils.getMacAddresses(s)[0].replace(":", "").toLowerCase()));
    }

    @Test
    public void clearCacheIsReachedWithTheRemoteAndEmptiesTheCache() throws Exception {
        SettingActivity s = settings(StandIn.home(StandIn.TV));
        // A file in the cache dir that clearing must remove.
        File cached = new File(s.getCacheDir(), "old.json");
        assertTrue(cached.createNewFile());
        s.settingsList.requestFocus();
        // Five DPAD downs from the focused first row select row 5, and the selection alone swaps
        // in ClearCacheFragment.
        for (int i = 0; i < 5; i++) s.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_DOWN));
        assertTrue(StandIn.until(() -> page(s) instanceof ClearCacheFragment, 2000));
        // DPAD right moves focus from the list into the page, onto its clear button.
        s.settingsList.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT));
        View clear = ((ClearCacheFragment) page(s)).clearInput;
        assertTrue(clear.isFocused());
        clear.performClick();
        assertFalse(cached.exists());
        assertEquals("Cache cleared", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void livePlayerChoiceDecidesTheM3uLivePlayer() throws Exception {
        HomeActivity home = StandIn.home(StandIn.TV, StandIn.M3U);
        SettingActivity s = settings(home);
        assertTrue(StandIn.clickText(row(s, 7), "VLC Player"));
        // With an M3U login, this choice makes Live TV start the M3U VLC activity.
        assertEquals("livevlcplayer1", pref(s, "liveplayerPreferences1", "liveappplayer1"));
        assertEquals("com.bridevo.fourkplayer.LiveTv.M3uTvBoxVlcNormalTvPlayerActivity", startedBy(home, "Live TV"));
    }

    @Test
    public void liveTvTypeClassicOpensTheCategoryScreenInsteadOfTheListScreen() throws Exception {
        HomeActivity home = StandIn.home(StandIn.TV);
        SettingActivity s = settings(home);
        assertTrue(StandIn.clickText(row(s, 10), "Classic"));
        // Classic is written to two files, and Live TV then starts TvBoxExoNormalTvPlayerActivity.
        assertEquals("ltt_set_classic", pref(s, "ltt_pref_file", "ltt_key"));
        assertEquals("Livescreenclassic", pref(s, "LiveScreenPreferences", "Livemainscreen"));
        assertEquals("com.bridevo.fourkplayer.LiveTv.TvBoxExoNormalTvPlayerActivity", startedBy(home, "Live TV"));
    }

    @Test
    public void vodPlayerContentStrategyAndAutoBootChoicesAreStoredAndShown() throws Exception {
        SettingActivity s = settings(StandIn.home(StandIn.TABLET));
        assertTrue(StandIn.clickText(row(s, 8), "VLC Player"));
        // Each of the three choices is stored in its own file under its own key.
        assertEquals("vodvlcplayer", pref(s, "playerPreferences", "appplayer"));
        assertTrue(StandIn.clickText(row(s, 9), "Load all content at once"));
        assertEquals("loadallinone", pref(s, "sortContentPreferences", "contenttype"));
        assertTrue(StandIn.clickText(row(s, 11), "Start on boot"));
        assertEquals("setyes", pref(s, "setautobootoption", "currentbootornot"));
        // Coming back to row 8 shows VLC still checked, so the page reads its stored choice.
        assertTrue(((CheckBox) row(s, 8).findViewById(R.id.vlc_player_checkbox)).isChecked());
    }

    @Test
    public void allSettingsOpensTheDeviceSettings() throws Exception {
        SettingActivity s = settings(StandIn.home(StandIn.PHONE));
        assertTrue(StandIn.clickText(row(s, 12), "Open device settings"));
        // The page opens the system settings through the ACTION_SETTINGS action.
        assertEquals(android.provider.Settings.ACTION_SETTINGS, shadowOf(s).getNextStartedActivity().getAction());
    }
}
