/*
 * The app's own error-logging helper that R8 outlined into this package (not part of androidx.activity).
 */
package androidx.activity.result;

import android.util.Log;

import com.android.volley.VolleyError;

public final class c_2 {
    public static void g(VolleyError err, StringBuilder sb, String tag) {
        sb.append(err.getMessage());
        Log.d(tag, sb.toString());
    }
}
