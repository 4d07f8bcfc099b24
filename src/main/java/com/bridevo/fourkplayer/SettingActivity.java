/*
 * Runs the settings screen. It picks one of three layouts for TV, tablet or phone, fills a list
 * with thirteen option labels, and swaps a fresh fragment into the settings container whenever an
 * entry is clicked, or selected by focus once the first selection event has passed. The list
 * position is the only link between a label and its fragment, so the order of options.add calls in
 * onCreate must match the switch cases in both listeners. A DPAD-right key handler finds tagged
 * fragments and moves focus into their inputs, and requestListFocus hands focus back to the list.
 * onActivityResult installs a downloaded APK after the unknown-sources settings screen returns,
 * using a content or file URI depending on the platform level.
 */
package com.bridevo.fourkplayer;

import android.app.ActionBar;
import android.app.UiModeManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.fragment.app.FragmentTransaction;
import androidx.fragment.app.FragmentManager;

import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import androidx.appcompat.app.AppCompatActivity;

import java.io.File;
import java.util.Vector;

import app.network.AllSettingsFragment;
import app.network.AppInfoFragment;
import app.network.CheckUpdatesFragment;
import app.network.ClearCacheFragment;
import app.network.HideCategoryFragment;
import app.network.LivePlayerOptionsFragment;
import app.network.LocaleContextWrapper;
import app.network.NetworkFragment;
import app.network.ParentalControlFragment;
import app.network.VolleyErrorLogger;
import app.network.SettingResponseListener;
import app.network.VodPlayerOptionsFragment;

import app.adapter.SettingAdapter;
import app.adapter.SettingGridAdapter;
import app.adapter.SettingListAdapter;

import app.network.AutoBootFragment;
import app.network.ContentStrategyFragment;
import app.network.LanguageFragment;
import app.network.LiveTvTypeFragment;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;

/**
 * Most state is in public fields. optionSelectionReady gates the selection listener. apkDirectory
 * is read only in onActivityResult and starts empty, so it must be set before request code 79
 * comes back, otherwise the install path is just "app.apk".
 */
public class SettingActivity extends AppCompatActivity {

    /**
     * isTablet comes from a boolean resource, so it follows resource qualifiers rather than a
     * runtime check. optionSelectionReady stays false until the list's first selection event has
     * been consumed.
     */
    public boolean isTablet, optionSelectionReady;
    public RelativeLayout topLayout;
    public ListView settingsList;
    /**
     * Holds the option labels in the order the switch cases expect: 0 network, 1 parental control,
     * 2 updates, 3 language, 4 app info, 5 clear cache, 6 categories, 7 live player, 8 VOD player,
     * 9 content strategy, 10 live TV type, 11 auto boot, 12 all settings.
     */
    public Vector<String> options = new Vector<>();
    /**
     * The API 24 and later branches join this string directly with "app.apk", so it needs a
     * trailing separator there: "/dl/" gives "/dl/app.apk", but "/dl" gives "/dlapp.apk". The
     * older branch uses File(parent, child) and adds the separator itself.
     */
    public String apkDirectory = "";
    /**
     * Can stay null if the chosen layout has no current_option view, which is why every setText on
     * it is guarded.
     */
    public TextView currentOption;

    /**
     * Filled from the default display in onCreate. Its densityDpi feeds the TV-mode check.
     */
    public DisplayMetrics displayMetrics;
    public final static int defaultCode = 0;



    // Result of the unknown-sources settings screen: install the downloaded APK
    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request code 79 is handled here; every other result, including the installer's code
        // 0, falls through after the super call.
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 79) {
            Log.d("SettingActivity", "onActivityResult: called ");
            try {
                Log.d("SettingActivity", "installApkProgramatically: " + apkDirectory);
                // This intent opens this app's unknown-sources settings page. It is used only when
                // install permission is still missing; on every other path it is replaced.
                Intent intent = new Intent("android.settings.MANAGE_UNKNOWN_APP_SOURCES");
                intent.setData(Uri.parse(String.format("package:%s", new Object[]{getPackageName()})));
                // From API 26 the app must hold per-app permission to install packages before the
                // installer can be opened.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    Log.d("SettingActivity", "installApkProgramatically: called0");
                    // Reopening settings with the same request code 79 means this method runs
                    // again when the user returns, and it re-checks the permission each time.
                    if (!getPackageManager().canRequestPackageInstalls()) {
                        Log.d("SettingActivity", "installApkProgramatically: called1");
                        startActivityForResult(intent, 79);
                        return;
                    }
                    Log.d("SettingActivity", "installApkProgramatically: called2");
                    // FileProvider.getUriForFile throws IllegalArgumentException if the file is
                    // not under a path the provider serves; the catch below logs and swallows
                    // that.
                    Uri uri = FileProvider.getUriForFile(this, getPackageName() + ".provider", new File(apkDirectory + "app.apk"));
                    intent = new Intent("android.intent.action.VIEW", uri);
                    intent.putExtra("android.intent.extra.NOT_UNKNOWN_SOURCE", true);
                    intent.setDataAndType(uri, "application/vnd.android.package-archive");
                    // setFlags replaces every flag on the intent, so addFlags has to come after it
                    // or the extra bit would be lost.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    intent = new Intent("android.intent.action.VIEW");
                    intent.setDataAndType(FileProvider.getUriForFile(this, "com.bridevo.fourkplayer.provider", new File(apkDirectory + "app.apk")), "application/vnd.android.package-archive");
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    // Returns early, so the shared startActivityForResult below is never reached
                    // twice.
                    startActivityForResult(intent, 0);
                    return;
                }else{
                    // Below API 24 a plain file URI is passed. File(parent, child) adds the
                    // separator, so "/dl" and "/dl/" both resolve to "/dl/app.apk".
                    Uri uri = Uri.fromFile(new File(apkDirectory, "app.apk"));

                    intent = new Intent("android.intent.action.VIEW");
                    intent.setDataAndType(uri, "application/vnd.android.package-archive");
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                // Launches the installer with request code 0, which this method ignores when it
                // returns.
                startActivityForResult(intent, 0);
                return;
            } catch (Exception exception) {
                Log.i("SettingActivity", (new StringBuilder("")).append(exception.getMessage()).toString());
                return;
            }
        }
    }




    @Override
    public final void attachBaseContext(final Context newBase) {
        super.attachBaseContext(LocaleContextWrapper.wrap(newBase));
    }
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isTablet = getResources().getBoolean(R.bool.isTablet);

        displayMetrics = new DisplayMetrics();
        // Filling the metrics must happen before the TV check, because isAndroidTv receives
        // densityDpi from it.
        this.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        Log.d("SettingActivity", "onCreate: " + isTablet + " " + displayMetrics.densityDpi + " " + displayMetrics.density + " " + displayMetrics.widthPixels + " " + displayMetrics.heightPixels);
        UiModeManager uiModeManager = (UiModeManager) getSystemService(UI_MODE_SERVICE);
        // isTV wins over isTablet when choosing the layout and adapter, but the window setup below
        // looks only at isTablet. A TV whose isTablet resource is true gets the TV layout together
        // with the tablet window treatment.
        boolean isTV = HomeActivity.isAndroidTv(uiModeManager,displayMetrics.densityDpi);

        if(isTV) {

            setContentView(R.layout.activity_mainsettings_tv);

        } else if (isTablet) {

            setContentView(R.layout.activity_mainsettings);

        } else {

            setContentView(R.layout.activity_mainsettings_mobile);

        }

        // Tablets also hide the action bar and run HomeActivity.hideSystemUi. Other devices
        // get only the keep-screen-on and fullscreen flags.
        if (isTablet) {
            getWindow().addFlags(
                    WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON |
                            WindowManager.LayoutParams.FLAG_FULLSCREEN);

            getWindow().getDecorView().setSystemUiVisibility(8);

            ActionBar actionBar = getActionBar();
            if (actionBar != null) {
                actionBar.hide();
            }
            HomeActivity.hideSystemUi(this);
        } else {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON |
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }

        // granted stays true only if every permission in the array is granted. With one entry, the
        // loop checks just write-external-storage.
        boolean granted = true;
        String[] permissions = new String[1];
        permissions[0] = "android.permission.WRITE_EXTERNAL_STORAGE";


        for (int i = 0; i < 1; i++)
        {
            if (checkCallingOrSelfPermission(permissions[i]) == PackageManager.PERMISSION_GRANTED)
                continue;
            granted = false;
            break;
        }

        // The permission dialog's result comes back with request code 4123. The code below does
        // not wait for it.
        if(!granted)
            requestPermissions(new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"},4123);

        // topLayout is looked up before the image chain starts, so both the failure callbacks and
        // this catch can fall back to a solid background colour.
        try {
            topLayout = findViewById(R.id.top_relative_layout);
            Glide
                    .with(this)
                    .load(R.drawable.fourk_back)
                    .into(new CustomTarget<Drawable>() {
                        @Override
                        public void onLoadStarted(Drawable placeholder) {

                        }

                        @Override
                        public void onLoadCleared(Drawable placeholder) {
                            // Sets the settings background colour while the drawable is not
                            // available, the same fallback used by onLoadFailed and the catch.
                            topLayout.setBackgroundColor(getColor(R.color.colorSettingBackground));
                        }

                        @Override
                        public void onResourceReady(Drawable resource, Transition transition) {
                            topLayout.setBackground(resource);
                        }

                        @Override
                        public void onLoadFailed(Drawable errorDrawable) {
                            topLayout.setBackgroundColor(getColor(R.color.colorSettingBackground));
                        }
                    });

        } catch (Exception e) {
            topLayout.setBackgroundColor(getColor(R.color.colorSettingBackground));
            e.printStackTrace();
        }

        // Reset before the adapter is attached. The list's first selection event, fired when it
        // lays out, then only flips this flag and does not replace the NetworkFragment added
        // further down.
        optionSelectionReady = false;

        try{
            // Clearing first guarantees the Vector holds exactly the thirteen labels in switch
            // order. If a getString throws, the labels already added stay and the rest are
            // missing.
            options.clear();
            options.add(getResources().getString(R.string.set_network));
            options.add(getResources().getString(R.string.set_parental_control));
            options.add(getResources().getString(R.string.set_check_for_updates));
            options.add(getResources().getString(R.string.set_language_options));
            options.add(getResources().getString(R.string.set_app_info));
            options.add(getResources().getString(R.string.clear_cache));
            options.add(getResources().getString(R.string.set_manage_categories));
            options.add(getResources().getString(R.string.set_choose_live_player));
            options.add(getResources().getString(R.string.set_choose_vod_player));
            options.add(getResources().getString(R.string.set_content_strategy));
            options.add(getResources().getString(R.string.live_tv_type));
            options.add(getResources().getString(R.string.auto_boot));
            options.add(getResources().getString(R.string.set_all_settings));

        } catch (Exception e){
            e.printStackTrace();
        }

        settingsList = findViewById(R.id.settings_lv);
        BaseAdapter settingsAdapter;

        // All three adapters share the same options Vector, so positions mean the same thing
        // whichever layout is in use.
        if(isTV)
            settingsAdapter = new SettingListAdapter(this, options);
        else if(isTablet)
            settingsAdapter = new SettingAdapter(this, options);
        else
            settingsAdapter = new SettingGridAdapter(this, options);

        settingsList.setAdapter(settingsAdapter);

        // Handles focus movement, such as DPAD navigation, so moving through the list swaps the
        // detail pane without a click.
        settingsList.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The first selection event (fired on layout) does not switch the fragment
                if(optionSelectionReady)
                    switch (position) {

                        // Each case creates a new fragment, commits it through a FragmentTransaction
                        // on the FragmentManager returned by getSupportFragmentManager(), and updates the header label.
                        // Any exception is printed and the previous fragment stays on screen.
                        case 12:
                            try {
                                AllSettingsFragment allSettingsFragment = new AllSettingsFragment();
                                FragmentManager fragmentManager = getSupportFragmentManager();
                                FragmentTransaction transaction = fragmentManager.beginTransaction();
                                transaction.replace(R.id.settings_frame_container, allSettingsFragment, null);
                                transaction.commit();
                                if(currentOption != null)
                                    currentOption.setText(getResources().getString(R.string.set_all_settings));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            break;

                        case 11:
                            try {
                                AutoBootFragment autoBootFragment = new AutoBootFragment();
                                FragmentManager fragmentManager = getSupportFragmentManager();
                                FragmentTransaction transaction = fragmentManager.beginTransaction();
                                transaction.replace(R.id.settings_frame_container, autoBootFragment, null);
                                transaction.commit();
                                if(currentOption != null)
                                    currentOption.setText(getResources().getString(R.string.auto_boot));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            break;

                        case 10:
                            try {
                                LiveTvTypeFragment liveTvTypeFragment = new LiveTvTypeFragment();
                                FragmentManager fragmentManager = getSupportFragmentManager();
                                FragmentTransaction transaction = fragmentManager.beginTransaction();
                                transaction.replace(R.id.settings_frame_container, liveTvTypeFragment, null);
                                transaction.commit();
                                if(currentOption != null)
                                    currentOption.setText(getResources().getString(R.string.live_tv_type));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            break;

                        case 9:
                            try {
                                ContentStrategyFragment contentStrategyFragment = new ContentStrategyFragment();
                                FragmentManager fragmentManager = getSupportFragmentManager();
                                FragmentTransaction transaction = fragmentManager.beginTransaction();
                                transaction.replace(R.id.settings_frame_container, contentStrategyFragment, null);
                                transaction.commit();
                                if(currentOption != null)
                                    currentOption.setText(getResources().getString(R.string.set_content_strategy));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            break;

                        case 8:
                            try {
                                VodPlayerOptionsFragment vodPlayerFragment = new VodPlayerOptionsFragment();
                                FragmentManager fragmentManager = getSupportFragmentManager();
                                FragmentTransaction transaction = fragmentManager.beginTransaction();
                                transaction.replace(R.id.settings_frame_container, vodPlayerFragment, null);
                                transaction.commit();
                                if(currentOption != null)
                                    currentOption.setText(getResources().getString(R.string.set_choose_vod_player));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            break;

                        case 7:
                            try {
                                LivePlayerOptionsFragment livePlayerFragment = new LivePlayerOptionsFragment();
                                FragmentManager fragmentManager = getSupportFragmentManager();
                                FragmentTransaction transaction = fragmentManager.beginTransaction();
                                transaction.replace(R.id.settings_frame_container, livePlayerFragment, null);
                                transaction.commit();
                                if(currentOption != null)
                                    currentOption.setText(getResources().getString(R.string.set_choose_live_player));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            break;

                        case 6:
                            try {
                                HideCategoryFragment hideCatFragment = new HideCategoryFragment();
                                FragmentManager fragmentManager = getSupportFragmentManager();
                                FragmentTransaction transaction = fragmentManager.beginTransaction();
                                // The tag "HideCatFragment" lets the key handler find this
                                // fragment again with findFragmentByTag.
                                transaction.replace(R.id.settings_frame_container, hideCatFragment, "HideCatFragment");
                                transaction.commit();
                                if(currentOption != null)
                                    currentOption.setText(getResources().getString(R.string.set_manage_categories));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            break;

                        case 5:
                            try {
                                ClearCacheFragment clearCacheFragment = new ClearCacheFragment();
                                FragmentManager fragmentManager = getSupportFragmentManager();
                                FragmentTransaction transaction = fragmentManager.beginTransaction();
                                // Tagged "FragmentClearCache" so the key handler can look it up
                                // and reach its clearInput.
                                transaction.replace(R.id.settings_frame_container, clearCacheFragment, "FragmentClearCache");
                                transaction.commit();
                                if(currentOption != null)
                                    currentOption.setText(getResources().getString(R.string.clear_cache));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            break;

                        case 4:
                            try {
                                AppInfoFragment appInfoFragment = new AppInfoFragment();
                                FragmentManager fragmentManager = getSupportFragmentManager();
                                FragmentTransaction transaction = fragmentManager.beginTransaction();
                                transaction.replace(R.id.settings_frame_container, appInfoFragment, null);
                                transaction.commit();
                                if(currentOption != null)
                                    currentOption.setText(getResources().getString(R.string.set_app_info));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            break;

                        case 3:
                            try {
                                LanguageFragment languageFragment = new LanguageFragment();
                                FragmentManager fragmentManager = getSupportFragmentManager();
                                FragmentTransaction transaction = fragmentManager.beginTransaction();
                                transaction.replace(R.id.settings_frame_container, languageFragment, null);
                                transaction.commit();
                                if(currentOption != null)
                                    currentOption.setText(getResources().getString(R.string.set_language_options));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            break;

                        case 2:
                            try {
                                CheckUpdatesFragment updatesFragment = new CheckUpdatesFragment();
                                FragmentManager fragmentManager = getSupportFragmentManager();
                                FragmentTransaction transaction = fragmentManager.beginTransaction();
                                transaction.replace(R.id.settings_frame_container, updatesFragment, null);
                                transaction.commit();
                                if(currentOption != null)
                                    currentOption.setText(getResources().getString(R.string.set_check_for_updates));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            break;

                        case 1:
                            try {
                                ParentalControlFragment parentalControlFragment = new ParentalControlFragment();
                                FragmentManager fragmentManager = getSupportFragmentManager();
                                FragmentTransaction transaction = fragmentManager.beginTransaction();
                                // Tagged "FragmentParentalControl" so the key handler can find it
                                // and move focus to its PIN fields or submit button.
                                transaction.replace(R.id.settings_frame_container, parentalControlFragment,"FragmentParentalControl");
                                transaction.commit();
                                if(currentOption != null)
                                    currentOption.setText(getResources().getString(R.string.set_parental_control));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            break;

                        case 0:
                            try {
                                NetworkFragment networkFragment = new NetworkFragment();
                                FragmentManager fragmentManager = getSupportFragmentManager();
                                FragmentTransaction transaction = fragmentManager.beginTransaction();
                                transaction.replace(R.id.settings_frame_container, networkFragment, null);
                                transaction.commit();
                                if(currentOption != null)
                                    currentOption.setText(getResources().getString(R.string.set_network));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            break;
                        default:
                            break;
                    }

                // Set after every event, the first one included. From then on every selection
                // swaps the fragment.
                optionSelectionReady = true;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        // DPAD right moves the focus from the list into the shown fragment's inputs
        settingsList.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Reacts only to key-down of DPAD right, so the matching key-up does not move
                // focus a second time.
                if(keyCode == android.view.KeyEvent.KEYCODE_DPAD_RIGHT && event.getAction()==android.view.KeyEvent.ACTION_DOWN){
                    if(settingsList != null){
                        int selectedItemPosition = settingsList.getSelectedItemPosition();
                        // -1 is ListView's invalid position, meaning nothing is selected, so no
                        // lookup is made.
                        if(selectedItemPosition != -1)
                            switch(selectedItemPosition) {

                                case 5:
                                    ClearCacheFragment clearCacheFragment = (ClearCacheFragment) getSupportFragmentManager()
                                            .findFragmentByTag("FragmentClearCache");
                                    // findFragmentByTag returns null when no fragment with that
                                    // tag is currently added, and then focus does not move.
                                    if(clearCacheFragment != null){
                                        try {
                                            clearCacheFragment.clearInput.requestFocus();
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                    break;

                                case 6:
                                    HideCategoryFragment catFragment = (HideCategoryFragment) getSupportFragmentManager()
                                            .findFragmentByTag("HideCatFragment");
                                    if(catFragment != null){
                                        try {
                                            // The input gets focus unless its text is exactly four
                                            // characters, in which case the button does. For
                                            // example, "12" focuses categoryInput and "1234"
                                            // focuses categoryButton.
                                            if(catFragment.categoryInput != null)
                                                (catFragment.categoryInput.getText().toString().isEmpty() || (catFragment.categoryInput.getText().length()!=4) ? catFragment.categoryInput : catFragment.categoryButton).requestFocus();
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                    break;

                                case 1:
                                    ParentalControlFragment parentalFragment = (ParentalControlFragment) getSupportFragmentManager()
                                            .findFragmentByTag("FragmentParentalControl");
                                    if(parentalFragment != null){
                                        try {
                                            // If both PIN fields hold exactly four characters,
                                            // submitButton gets focus. Otherwise the inner test
                                            // reduces to "pin length is not 4, or confirm length
                                            // is 4". So pin "12" with empty confirm focuses
                                            // pinInput, pin "1234" with confirm "5" focuses
                                            // confirmInput, and "1234"/"5678" focuses
                                            // submitButton.
                                            if(parentalFragment.pinInput != null && parentalFragment.confirmInput != null){
                                                (parentalFragment.pinInput.getText().toString().isEmpty() || (parentalFragment.pinInput.getText().length()!=4) || parentalFragment.confirmInput.getText().toString().isEmpty() || (parentalFragment.confirmInput.getText().length()!=4) ? (((parentalFragment.pinInput.getText().length() != 4 && parentalFragment.confirmInput.getText().length()==4 || parentalFragment.pinInput.getText().length() != 4 || parentalFragment.confirmInput.getText().length()==4) ? parentalFragment.pinInput : parentalFragment.confirmInput)) : (parentalFragment.submitButton)).requestFocus();
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                    break;
                                default:
                                    break;
                            }
                    }

                }
                // Returning false leaves the key unconsumed, so the list still runs its own DPAD
                // handling after focus is requested.
                return false;
            }
        });

        // Uses the same position-to-fragment mapping as the selection listener but with no gate,
        // so a click always swaps the fragment, even as the very first event.
        settingsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                switch (position) {
                    // Same as the selection case: a new AllSettingsFragment is committed into the
                    // container and the header shows the all-settings label.
                    case 12:
                        try {
                            AllSettingsFragment allSettingsFragment = new AllSettingsFragment();
                            FragmentManager fragmentManager = getSupportFragmentManager();
                            FragmentTransaction transaction = fragmentManager.beginTransaction();
                            transaction.replace(R.id.settings_frame_container, allSettingsFragment, null);
                            transaction.commit();
                            if(currentOption != null)
                                currentOption.setText(getResources().getString(R.string.set_all_settings));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;

                    case 11:
                        try {
                            AutoBootFragment autoBootFragment = new AutoBootFragment();
                            FragmentManager fragmentManager = getSupportFragmentManager();
                            FragmentTransaction transaction = fragmentManager.beginTransaction();
                            transaction.replace(R.id.settings_frame_container, autoBootFragment, null);
                            transaction.commit();
                            if(currentOption != null)
                                currentOption.setText(getResources().getString(R.string.auto_boot));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;

                    case 10:
                        try {
                            LiveTvTypeFragment liveTvTypeFragment = new LiveTvTypeFragment();
                            FragmentManager fragmentManager = getSupportFragmentManager();
                            FragmentTransaction transaction = fragmentManager.beginTransaction();
                            transaction.replace(R.id.settings_frame_container, liveTvTypeFragment, null);
                            transaction.commit();
                            if(currentOption != null)
                                currentOption.setText(getResources().getString(R.string.live_tv_type));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;

                    case 9:
                        try {
                            ContentStrategyFragment contentStrategyFragment = new ContentStrategyFragment();
                            FragmentManager fragmentManager = getSupportFragmentManager();
                            FragmentTransaction transaction = fragmentManager.beginTransaction();
                            transaction.replace(R.id.settings_frame_container, contentStrategyFragment, null);
                            transaction.commit();
                            if(currentOption != null)
                                currentOption.setText(getResources().getString(R.string.set_content_strategy));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;

                    case 8:
                        try {
                            VodPlayerOptionsFragment vodPlayerFragment = new VodPlayerOptionsFragment();
                            FragmentManager fragmentManager = getSupportFragmentManager();
                            FragmentTransaction transaction = fragmentManager.beginTransaction();
                            transaction.replace(R.id.settings_frame_container, vodPlayerFragment, null);
                            transaction.commit();
                            if(currentOption != null)
                                currentOption.setText(getResources().getString(R.string.set_choose_vod_player));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;

                    case 7:
                        try {
                            LivePlayerOptionsFragment livePlayerFragment = new LivePlayerOptionsFragment();
                            FragmentManager fragmentManager = getSupportFragmentManager();
                            FragmentTransaction transaction = fragmentManager.beginTransaction();
                            transaction.replace(R.id.settings_frame_container, livePlayerFragment, null);
                            transaction.commit();
                            if(currentOption != null)
                                currentOption.setText(getResources().getString(R.string.set_choose_live_player));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;

                    case 6:
                        try {
                            HideCategoryFragment hideCatFragment = new HideCategoryFragment();
                            FragmentManager fragmentManager = getSupportFragmentManager();
                            FragmentTransaction transaction = fragmentManager.beginTransaction();
                            transaction.replace(R.id.settings_frame_container, hideCatFragment, "HideCatFragment");
                            transaction.commit();
                            if(currentOption != null)
                                currentOption.setText(getResources().getString(R.string.set_manage_categories));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;

                    case 5:
                        try {
                            ClearCacheFragment clearCacheFragment = new ClearCacheFragment();
                            FragmentManager fragmentManager = getSupportFragmentManager();
                            FragmentTransaction transaction = fragmentManager.beginTransaction();
                            transaction.replace(R.id.settings_frame_container, clearCacheFragment, "FragmentClearCache");
                            transaction.commit();
                            if(currentOption != null)
                                currentOption.setText(getResources().getString(R.string.clear_cache));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;

                    case 4:
                        try {
                            AppInfoFragment appInfoFragment = new AppInfoFragment();
                            FragmentManager fragmentManager = getSupportFragmentManager();
                            FragmentTransaction transaction = fragmentManager.beginTransaction();
                            transaction.replace(R.id.settings_frame_container, appInfoFragment, null);
                            transaction.commit();
                            if(currentOption != null)
                                currentOption.setText(getResources().getString(R.string.set_app_info));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;

                    case 3:
                        try {
                            LanguageFragment languageFragment = new LanguageFragment();
                            FragmentManager fragmentManager = getSupportFragmentManager();
                            FragmentTransaction transaction = fragmentManager.beginTransaction();
                            transaction.replace(R.id.settings_frame_container, languageFragment, null);
                            transaction.commit();
                            if(currentOption != null)
                                currentOption.setText(getResources().getString(R.string.set_language_options));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;

                    case 2:
                        try {
                            CheckUpdatesFragment updatesFragment = new CheckUpdatesFragment();
                            FragmentManager fragmentManager = getSupportFragmentManager();
                            FragmentTransaction transaction = fragmentManager.beginTransaction();
                            transaction.replace(R.id.settings_frame_container, updatesFragment, null);
                            transaction.commit();
                            if(currentOption != null)
                                currentOption.setText(getResources().getString(R.string.set_check_for_updates));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;

                    case 1:
                        try {
                            ParentalControlFragment parentalControlFragment = new ParentalControlFragment();
                            FragmentManager fragmentManager = getSupportFragmentManager();
                            FragmentTransaction transaction = fragmentManager.beginTransaction();
                            transaction.replace(R.id.settings_frame_container, parentalControlFragment,"FragmentParentalControl");
                            transaction.commit();
                            if(currentOption != null)
                                currentOption.setText(getResources().getString(R.string.set_parental_control));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;

                    case 0:
                        try {
                            NetworkFragment networkFragment = new NetworkFragment();
                            FragmentManager fragmentManager = getSupportFragmentManager();
                            FragmentTransaction transaction = fragmentManager.beginTransaction();
                            transaction.replace(R.id.settings_frame_container, networkFragment, null);
                            transaction.commit();
                            if(currentOption != null)
                                currentOption.setText(getResources().getString(R.string.set_network));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    default:
                        break;
                }
            }
        });
        // Assigned after the listeners are registered, but before any list event can reach them,
        // because those events arrive only after onCreate returns.
        currentOption = findViewById(R.id.current_option);

        Button updateButton = findViewById(R.id.firebase_update_button);
        // The update button is always hidden on this screen.
        updateButton.setVisibility(View.GONE);
        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        InputMethodManager inputMethodManager2 = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

        TextView sectionTitle = findViewById(R.id.settings_text);
        // Unlike the surrounding blocks, this call has no try, so an exception from
        // Typeface.createFromAsset while loading santor.otf ends onCreate.
        Typeface customFont = Typeface.createFromAsset(getAssets(), "santor.otf");
        sectionTitle.setTypeface(customFont);

        // Shows position 0's fragment at startup, matching the header text set at the end of
        // onCreate. Together with optionSelectionReady being false, this keeps the first selection
        // event from adding it a second time.
        NetworkFragment networkFragment = new NetworkFragment();
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.settings_frame_container, networkFragment, null);
        transaction.commit();

        try {
            // Passes a StringRequest built from 0, the result of UrlBuilder.build over the bytes of a
            // literal, and two listeners to Volley.newRequestQueue(this).add. The response listener receives this
            // activity, and any exception while building or submitting it is printed and ignored.
            Volley.newRequestQueue(this).add(new StringRequest(0, UrlBuilder.build("whatIsTheMeaning".getBytes()), new SettingResponseListener(this), new VolleyErrorLogger()));
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Makes the header match the NetworkFragment committed above, since no list event has set
        // it yet.
        if(currentOption != null)
            currentOption.setText(getResources().getString(R.string.set_network));
    }


    /**
     * Moves focus back to the settings list. If called before onCreate has assigned settingsList,
     * the resulting NullPointerException is caught and printed.
     */
    public final void requestListFocus(){
        try {
            settingsList.requestFocus();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
