/*
 * Settings page that shows the network state: connected or not, Wi-Fi or Ethernet with its icon,
 * and the device MAC address. It is the first row of SettingActivity and the page shown when the
 * screen opens.
 */
package app.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bridevo.fourkplayer.R;

public class NetworkFragment extends SettingsPageFragment {
    public NetworkFragment() {
        super(R.layout.fragment_network_tv, R.layout.fragment_network, R.layout.fragment_network_mobile);
    }

    @Override
    public void bind(View view) {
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
        deviceId.setText(DeviceUtils.getMacAddresses(requireActivity())[0].replace(":", "").toLowerCase());
    }
}
