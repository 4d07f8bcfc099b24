/*
 * Settings page that shows the app version, the device MAC address and the active account with its
 * expiry date.
 */
package app.network;

import android.view.View;
import android.widget.TextView;

import com.bridevo.fourkplayer.R;

public class AppInfoFragment extends SettingsPageFragment {
    public AppInfoFragment() {
        super(R.layout.fragment_app_info_tv, R.layout.fragment_app_info, R.layout.fragment_app_info_mobile);
    }

    @Override
    public void bind(View view) throws Exception {
        ((TextView) view.findViewById(R.id.app_version_tv)).setText(requireActivity().getPackageManager().getPackageInfo(requireActivity().getPackageName(), 0).versionName);
        ((TextView) view.findViewById(R.id.device_id)).setText(DeviceUtils.getMacAddresses(requireActivity())[0].replace(":", "").toLowerCase());
        ((TextView) view.findViewById(R.id.username_tv)).setText(AppConfig.accountName);
        ((TextView) view.findViewById(R.id.expiry_date)).setText(AppConfig.expiryDate);
    }
}
