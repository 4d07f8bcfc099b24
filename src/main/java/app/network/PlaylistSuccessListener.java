/*
 * Response handler for the Xtream account request of the activated playlist. It fills AppConfig's
 * account name, expiry date, days left and time zone from user_info / server_info, keeps the
 * expiry date in M3UPreferences under the playlist's URL and shows the account on the home screen.
 */
package app.network;

import android.content.Context;

import com.android.volley.Response;
import com.bridevo.fourkplayer.HomeActivity;
import com.bridevo.fourkplayer.R;

import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

public final class PlaylistSuccessListener implements Response.Listener<String> {
    public final HomeActivity activity;

    public PlaylistSuccessListener(HomeActivity activity) {
        this.activity = activity;
    }

    // Shared with SettingsActivity's PlaylistListener: the same account reply fills the same fields.
    public static void applyAccountInfo(Context context, String serverKey, String response) throws Exception {
        JSONObject account = new JSONObject(response);
        JSONObject userInfo = account.getJSONObject("user_info");
        AppConfig.accountName = userInfo.optString("username", "");
        String expiry = userInfo.optString("exp_date", "null");
        if (expiry.isEmpty() || expiry.equals("null")) {
            AppConfig.expiryDate = "Unlimited";
            AppConfig.daysLeft = "";
        } else {
            long expiryMillis = Long.parseLong(expiry) * 1000L;
            AppConfig.expiryDate = new SimpleDateFormat("dd/MM/yyyy").format(new Date(expiryMillis));
            AppConfig.daysLeft = String.valueOf(Math.max(0L, (expiryMillis - System.currentTimeMillis()) / 86400000L));
        }
        JSONObject serverInfo = account.optJSONObject("server_info");
        String timeZone = serverInfo == null ? "" : serverInfo.optString("timezone", "");
        AppConfig.timeZoneId = timeZone.isEmpty() ? TimeZone.getDefault().getID() : timeZone;
        if (serverKey != null) {
            context.getSharedPreferences("M3UPreferences", Context.MODE_PRIVATE).edit()
                    .putString(serverKey, AppConfig.expiryDate).commit();
        }
    }

    @Override
    public void onResponse(String response) {
        try {
            this.activity.hideConnectingIndicator();
            applyAccountInfo(this.activity, this.activity.activePlaylist == null ? null : this.activity.activePlaylist.url, response);
            if (this.activity.usernameTv != null && this.activity.expiryDateTv != null) {
                this.activity.usernameTv.setText(AppConfig.accountName);
                this.activity.expiryDateTv.setText(AppConfig.expiryDate);
                this.activity.daysLeftTv.setText(AppConfig.daysLeft + this.activity.getResources().getString(R.string.days_left_msg));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
