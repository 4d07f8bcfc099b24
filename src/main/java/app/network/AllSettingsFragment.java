/*
 * Settings page with one button that opens the device's own settings.
 */
package app.network;

import android.app.UiModeManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.bridevo.fourkplayer.HomeActivity;
import com.bridevo.fourkplayer.R;

public class AllSettingsFragment extends Fragment {
    public DisplayMetrics displayMetrics;
    public boolean isTablet;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        isTablet = getResources().getBoolean(R.bool.isTablet);
        displayMetrics = new DisplayMetrics();
        UiModeManager uiModeManager = (UiModeManager) requireActivity().getSystemService(Context.UI_MODE_SERVICE);
        requireActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        View view;
        if (HomeActivity.isAndroidTv(uiModeManager, displayMetrics.densityDpi)) {
            view = inflater.inflate(R.layout.fragment_all_settings_tv, container, false);
        } else if (isTablet) {
            view = inflater.inflate(R.layout.fragment_all_settings, container, false);
        } else {
            view = inflater.inflate(R.layout.fragment_all_settings_mobile, container, false);
        }
        try {
            View openButton = view.findViewById(R.id.all_settings_button);
            openButton.setOnKeyListener(new DpadLeftKeyListener(this));
            openButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        startActivity(new Intent(Settings.ACTION_SETTINGS));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
        return view;
    }
}
