// Stand-in for ExoPlayer 2.10's DefaultRenderersFactory (obfuscated f2.g_2): nothing to render here.
package f2;

import android.content.Context;

public final class g_2 {
    public g_2(Context context) {
    }
}
