// Stand-in for ExoPlayer 2.10's MediaSource / BaseMediaSource (obfuscated d3.a_2): holds the media URL that the
// player stand-in (f2.k0_2) opens.
package d3;

import android.net.Uri;

public abstract class a_2 {
    public final Uri uri;

    protected a_2(Uri uri) {
        this.uri = uri;
    }
}
