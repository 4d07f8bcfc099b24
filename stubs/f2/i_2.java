// Stand-in for ExoPlayer 2.10's ExoPlayerFactory (obfuscated f2.i_2): a(...) is
// newSimpleInstance(Context, RenderersFactory, TrackSelector, LoadControl).
package f2;

import android.content.Context;

public final class i_2 {
    public static k0_2 a(Context context, g_2 renderersFactory, t3.c_2 trackSelector, e_2 loadControl) {
        return new k0_2(trackSelector);
    }
}
