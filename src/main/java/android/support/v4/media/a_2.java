/*
 * The app's own string helpers that R8 outlined into this package (not part of androidx.media).
 */
package android.support.v4.media;

import android.widget.TextView;

public final class a_2 {
    public static StringBuilder d(String s) {
        return new StringBuilder().append(s);
    }

    // True when the field holds only whitespace (or nothing).
    public static boolean g(TextView e) {
        return e.getText().toString().trim().isEmpty();
    }
}
