/*
 * Settings page that shows the network state: connected or not, Wi-Fi or Ethernet with its icon,
 * and the device MAC address. It is the first row of SettingActivity and the page shown when the
 * screen opens.
 */
package app.network;

import android.app.UiModeManager;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.bridevo.fourkplayer.HomeActivity;
import com.bridevo.fourkplayer.R;

public class NetworkFragment extends Fragment {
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
            view = inflater.inflate(R.layout.fragment_network_tv, container, false);
        } else if (isTablet) {
            view = inflater.inflate(R.layout.fragment_network, container, false);
        } else {
            view = inflater.inflate(R.layout.fragment_network_mobile, container, false);
        }
        try {
            // Same test as SettingsActivity: the active network's type picks the label and icon,
            // and its connected state picks the status text.
            TextView netStatus = view.findViewById(R.id.net_status);
            TextView netType = view.findViewById(R.id.net_type);
            ImageView netIcon = view.findViewById(R.id.net_iv);
            TextView deviceId = view.findViewById(R.id.device_id);
            ConnectivityManager cm = (ConnectivityManager) requireActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = cm.getActiveNetworkInfo();
            String netTypeLabel = "";
            netIcon.setImageResource(R.drawable.nonetwork);
            if (info != null) {
                if (info.getType() == ConnectivityManager.TYPE_WIFI) {
                    netTypeLabel = getResources().getString(R.string.wlan);
                    netIcon.setImageResource(R.drawable.wifi_net);
                }
                if (info.getType() == ConnectivityManager.TYPE_ETHERNET) {
                    netTypeLabel = getResources().getString(R.string.lan);
                    netIcon.setImageResource(R.drawable.ethernet_net);
                }
            }
            netStatus.setText(getResources().getString(info != null && info.isConnected() ? R.string.connected : R.string.not_connected));
            netType.setText(netTypeLabel);
            deviceId.setText(DeviceUtils.getMacAddresses(requireActivity())[0]);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return view;
    }
}
