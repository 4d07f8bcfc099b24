/*
 * Error handler for the requests whose screen shows a connecting indicator: it logs the error and
 * hides the indicator of the screen that sent the request.
 */
package app.network;

import android.app.Activity;
import android.util.Log;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bridevo.fourkplayer.HideCatActivity;
import com.bridevo.fourkplayer.HomeActivity;
import com.bridevo.fourkplayer.SettingsActivity;

/**
 * Hides the connecting indicator and logs the error when a request fails, for three screens. Each
 * of the three constructors records its screen, and onErrorResponse checks the screen's concrete
 * type to call that screen's own hide method. Any exception thrown while hiding is caught and
 * printed, so a failed request never throws back into Volley.
 */
public final class IndicatorErrorListener implements Response.ErrorListener {
    public final Activity activity;

    public IndicatorErrorListener(HomeActivity activity) {
        this.activity = activity;
    }

    public IndicatorErrorListener(SettingsActivity activity) {
        this.activity = activity;
    }

    public IndicatorErrorListener(HideCatActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        try {
            // The cast picks the right method name: SettingsActivity calls it hideConnecting, the
            // other two hideConnectingIndicator. An activity of none of these types hides nothing
            // but still gets the log line.
            if (this.activity instanceof HomeActivity) {
                ((HomeActivity) this.activity).hideConnectingIndicator();
            } else if (this.activity instanceof SettingsActivity) {
                ((SettingsActivity) this.activity).hideConnecting();
            } else if (this.activity instanceof HideCatActivity) {
                ((HideCatActivity) this.activity).hideConnectingIndicator();
            }
            Log.e("mylog", "Volley error : " + error);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
