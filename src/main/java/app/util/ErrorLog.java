/*
 * The app's own error-logging helper that R8 had outlined into androidx.activity.result.
 */
package app.util;

import android.util.Log;

import com.android.volley.VolleyError;

public final class ErrorLog {
    public static void g(VolleyError err, StringBuilder sb, String tag) {
        sb.append(err.getMessage());
        Log.d(tag, sb.toString());
    }
}
