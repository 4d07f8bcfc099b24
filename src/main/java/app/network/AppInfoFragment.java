/*
 * Settings page that shows the app version, the device MAC address and the active account with its
 * expiry date.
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

import com.bridevo.fourkplayer.HomeActivity;
import com.bridevo.fourkplayer.R;

public class AppInfoFragment extends Fragment {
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
            view = inflater.inflate(R.layout.fragment_app_info_tv, container, false);
        } else if (isTablet) {
            view = inflater.inflate(R.layout.fragment_app_info, container, false);
        } else {
            view = inflater.inflate(R.layout.fragment_app_info_mobile, container, false);
        }
        try {
            ((TextView) view.findViewById(R.id.app_version_tv)).setText(requireActivity().getPackageManager().getPackageInfo(requireActivity().getPackageName(), 0).versionName);
            ((TextView) view.findViewById(R.id.device_id)).setText(DeviceUtils.getMacAddresses(requireActivity())[0]);
            ((TextView) view.findViewById(R.id.username_tv)).setText(AppConfig.accountName);
            ((TextView) view.findViewById(R.id.expiry_date)).setText(AppConfig.expiryDate);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return view;
    }
}
