package app.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Base64;

import java.nio.charset.StandardCharsets;

import org.json.JSONObject;

/** Network helpers: the connection type, and the portal's encoding of its JSON payloads. */
public final class NetUtils {

    /** "wifi", "eth", "mobile", or "none" without a connection. */
    public static String networkType(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return "none";
        } else if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return "wifi";
        } else if (info.getType() == ConnectivityManager.TYPE_ETHERNET) {
            return "eth";
        }
        return "mobile";
    }

    /** The portal's "data" field: Base64 (no wrap) of the UTF-8 JSON text. */
    public static String encrypt(JSONObject json) {
        return Base64.encodeToString(json.toString().getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }

    /** The JSON text of a portal "data" field. */
    public static String decrypt(String data) {
        return new String(Base64.decode(data, Base64.NO_WRAP), StandardCharsets.UTF_8);
    }
}
