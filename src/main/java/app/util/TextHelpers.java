/*
 * The app's own string helpers that R8 had outlined into android.support.v4.media.
 */
package app.util;

import android.widget.TextView;

public final class TextHelpers {
    public static StringBuilder builder(String s) {
        return new StringBuilder().append(s);
    }

    // True when the field holds only whitespace (or nothing).
    public static boolean isBlank(TextView field) {
        return field.getText().toString().trim().isEmpty();
    }
}
