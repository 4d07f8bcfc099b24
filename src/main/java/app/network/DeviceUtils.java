/*
 * Collects the device's hardware addresses: each network interface's MAC as colon-separated
 * upper-case hex, then the Wi-Fi address from WifiManager when it is not already listed. A failure
 * in either step is logged and the other step still contributes, so the array may be empty.
 */
package app.network;

import android.content.Context;
import android.net.wifi.WifiManager;

import java.net.NetworkInterface;
import java.util.ArrayList;
import java.util.Collections;

/** Device identity. */
public final class DeviceUtils {

    /**
     * Hardware addresses of the network interfaces as "0A:1B:2C:3D:4E:5F", then the Wi-Fi one as
     * WifiManager reports it.
     */
    public static String[] getMacAddresses(Context context) {
        ArrayList<String> addresses = new ArrayList<>();
        try {
            for (NetworkInterface networkInterface : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                byte[] mac = networkInterface.getHardwareAddress();
                if (mac == null || mac.length == 0) {
                    continue;
                }
                StringBuilder sb = new StringBuilder();
                for (byte b : mac) {
                    if (sb.length() > 0) {
                        sb.append(':');
                    }
                    // %02X on a byte prints its unsigned value in two digits, so -1 gives FF and
                    // 10 gives 0A.
                    sb.append(String.format("%02X", b));
                }
                addresses.add(sb.toString());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            String wifiMac = wifiManager.getConnectionInfo().getMacAddress();
            // Compared upper-cased to match the interface format so the same address is not listed
            // twice; it is added in the case WifiManager returned.
            if (wifiMac != null && !addresses.contains(wifiMac.toUpperCase())) {
                addresses.add(wifiMac);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return addresses.toArray(new String[0]);
    }
}
