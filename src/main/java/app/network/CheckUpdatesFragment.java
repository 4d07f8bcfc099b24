/*
 * Settings page that shows the installed version and asks the update server again, with the same
 * request and listener as SettingActivity.onCreate.
 */
package app.network;

import android.app.UiModeManager;
import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.bridevo.fourkplayer.HomeActivity;
import com.bridevo.fourkplayer.R;
import com.bridevo.fourkplayer.SettingActivity;
import com.bridevo.fourkplayer.UrlBuilder;

public class CheckUpdatesFragment extends Fragment {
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
            view = inflater.inflate(R.layout.fragment_check_updates_tv, container, false);
        } else if (isTablet) {
            view = inflater.inflate(R.layout.fragment_check_updates, container, false);
        } else {
            view = inflater.inflate(R.layout.fragment_check_updates_mobile, container, false);
        }
        try {
            TextView versionText = view.findViewById(R.id.app_version_tv);
            versionText.setText(requireActivity().getPackageManager().getPackageInfo(requireActivity().getPackageName(), 0).versionName);
            View checkButton = view.findViewById(R.id.check_updates_button);
            checkButton.setOnKeyListener(new DpadLeftKeyListener(this));
            // Sends the same update request as SettingActivity.onCreate; SettingResponseListener
            // handles the answer.
            checkButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        Volley.newRequestQueue(requireActivity()).add(new StringRequest(0, UrlBuilder.build("whatIsTheMeaning".getBytes()), new SettingResponseListener((SettingActivity) requireActivity()), new VolleyErrorLogger()));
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
