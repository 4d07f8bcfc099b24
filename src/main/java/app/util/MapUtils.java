/*
 * Small helpers shared by requests and activities (a single-entry header map, a log line for two
 * codes, and the display metrics line).
 */
package app.util;

import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;

import java.util.HashMap;
import java.util.Map;

public final class MapUtils {
    public static Map<String, String> mapOf(String k, String v) {
        HashMap<String, String> m = new HashMap<>();
        m.put(k, v);
        return m;
    }

    public static void log(String label1, int value1, String label2, int value2, String tag) {
        Log.d(tag, label1 + value1 + label2 + value2);
    }

    // Fills dm from the display; the caller appends the metrics it then reads.
    public static StringBuilder buildDisplayInfo(Display display, DisplayMetrics dm, String prefix) {
        display.getMetrics(dm);
        return new StringBuilder().append(prefix);
    }
}
