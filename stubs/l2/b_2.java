// Stand-in for ExoPlayer 2.10's ext.okhttp.OkHttpDataSourceFactory (obfuscated l2.b_2), its (Call.Factory) form
// (the constant user agent folded away); the player stand-in opens URLs itself (stubs.MediaProbe).
package l2;

public final class b_2 {
    public b_2(okhttp3.Call.Factory callFactory) {
    }
}
