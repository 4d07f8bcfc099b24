// Stand-in for ExoPlayer 2.10's text.CaptionStyleCompat (obfuscated k3.a_2): (foreground, background, window,
// edgeType, edgeColor, typeface); no cues are drawn, so the values are not kept.
package k3;

import android.graphics.Typeface;

public final class a_2 {
    public a_2(int foregroundColor, int backgroundColor, int windowColor, int edgeType, int edgeColor,
            Typeface typeface) {
    }
}
