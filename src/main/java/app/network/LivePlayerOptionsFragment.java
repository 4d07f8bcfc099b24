/*
 * Settings page that lets the user choose the player for live streams, stored as one string under
 * liveappplayer1 in the liveplayerPreferences1 file. It picks one of three layouts by device type
 * and checks the box that matches the stored value. Each click handler writes its own value and
 * unchecks the other two boxes, so the three boxes act as one radio group. A left D-pad press on
 * the first box sends focus back to the list in the host SettingActivity.
 */
package app.network;

import android.app.UiModeManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import androidx.fragment.app.Fragment;

import com.bridevo.fourkplayer.HomeActivity;
import com.bridevo.fourkplayer.R;
import com.bridevo.fourkplayer.SettingActivity;

public class LivePlayerOptionsFragment extends Fragment {
    /**
     * Filled in onCreateView from the default display; only densityDpi is read, for the TV check.
     */
    public DisplayMetrics displayMetrics;
    /**
     * Read from the R.bool.isTablet resource, so its value follows the resource qualifiers of the
     * current configuration.
     */
    public boolean isTablet;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            bundle.getString("param1");
            bundle.getString("param2");
        }
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        isTablet = getResources().getBoolean(R.bool.isTablet);
        displayMetrics = new DisplayMetrics();
        UiModeManager uiModeManager = (UiModeManager) requireActivity().getSystemService(Context.UI_MODE_SERVICE);
        requireActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        View view;
        // The TV test comes first, so a TV whose isTablet resource is also true still gets the TV
        // layout. The tablet layout is next, and the mobile layout is used otherwise.
        if (HomeActivity.isAndroidTv(uiModeManager, displayMetrics.densityDpi)) {
            view = inflater.inflate(R.layout.fragment_live_player_options_tv, container, false);
        } else if (isTablet) {
            view = inflater.inflate(R.layout.fragment_live_player_options, container, false);
        } else {
            view = inflater.inflate(R.layout.fragment_live_player_options_mobile, container, false);
        }
        // Any failure in this block is caught and the view is still returned, perhaps with no
        // handlers attached. One example is a checkbox id missing from the chosen layout, which
        // leaves findViewById returning null.
        try {
            CheckBox androidPlayer = view.findViewById(R.id.android_player_checkbox);
            CheckBox exoPlayer = view.findViewById(R.id.exo_player_checkbox);
            CheckBox vlcPlayer = view.findViewById(R.id.vlc_player_checkbox);
            SharedPreferences liveplayerPreferences = requireActivity().getSharedPreferences("liveplayerPreferences1", Context.MODE_PRIVATE);
            // With nothing stored the default is liveexoplayer1, so the exo box starts checked on
            // first run. The three values are distinct, so at most one box is checked, and a
            // stored value that matches none of them checks no box.
            String appplayerPreferencevalue = liveplayerPreferences.getString("liveappplayer1", "liveexoplayer1");

            if (appplayerPreferencevalue.equals("liveandroidplayer1")) {
                androidPlayer.setChecked(true);
            }
            if (appplayerPreferencevalue.equals("liveexoplayer1")) {
                exoPlayer.setChecked(true);
            }
            if (appplayerPreferencevalue.equals("livevlcplayer1")) {
                vlcPlayer.setChecked(true);
            }

            // The handler returns false, so the key still gets its normal handling. The cast needs
            // the host activity to be a SettingActivity; any other host throws ClassCastException
            // inside the listener.
            androidPlayer.setOnKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
                        // Only key-down acts, so one press triggers the focus request once and not
                        // again on key-up.
                        if (event.getAction() == KeyEvent.ACTION_DOWN) {
                            ((SettingActivity) requireActivity()).requestListFocus();
                        }
                    }
                    return false;
                }
            });

            androidPlayer.setOnClickListener((new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Each handler writes its value before it touches the other boxes. Because
                    // commit is synchronous, the choice is already saved when the handler returns.
                    SharedPreferences sharedpreferences = requireActivity().getSharedPreferences("liveplayerPreferences1", Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = sharedpreferences.edit();
                    editor.putString("liveappplayer1", "liveandroidplayer1");
                    editor.commit();
                    // The clicked box stays checked, also when it already was, and unchecking
                    // the other two leaves only it marked, matching the single stored value.
                    androidPlayer.setChecked(true);
                    if (exoPlayer.isChecked()) {
                        exoPlayer.setChecked(false);
                    }
                    if (vlcPlayer.isChecked()) {
                        vlcPlayer.setChecked(false);
                    }

                }
            }));

            exoPlayer.setOnClickListener((new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    SharedPreferences sharedpreferences = requireActivity().getSharedPreferences("liveplayerPreferences1", Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = sharedpreferences.edit();
                    editor.putString("liveappplayer1", "liveexoplayer1");
                    editor.commit();
                    exoPlayer.setChecked(true);
                    if (vlcPlayer.isChecked()) {
                        vlcPlayer.setChecked(false);
                    }
                    if (androidPlayer.isChecked()) {
                        androidPlayer.setChecked(false);
                    }
                }
            }));

            vlcPlayer.setOnClickListener((new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SharedPreferences sharedpreferences = requireActivity().getSharedPreferences("liveplayerPreferences1", Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = sharedpreferences.edit();
                    editor.putString("liveappplayer1", "livevlcplayer1");
                    editor.commit();
                    vlcPlayer.setChecked(true);
                    if (androidPlayer.isChecked()) {
                        androidPlayer.setChecked(false);
                    }
                    if (exoPlayer.isChecked()) {
                        exoPlayer.setChecked(false);
                    }
                }
            }));

        } catch (Exception e) {
            e.printStackTrace();
        }
        return view;

    }
}
