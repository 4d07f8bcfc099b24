/*
 * The app's own error-logging helper that R8 had outlined into androidx.activity.result.
 */
package app.util;

import android.util.Log;

import com.android.volley.VolleyError;

public final class ErrorLog {
    public static void logVolleyError(VolleyError error, StringBuilder message, String tag) {
        message.append(error.getMessage());
        Log.d(tag, message.toString());
    }
}
