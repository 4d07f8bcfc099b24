// Stand-in for ExoPlayer 2.10's DefaultDataSourceFactory (obfuscated w3.p), its (Context, TransferListener,
// DataSource.Factory) ctor; the player stand-in opens URLs itself (stubs.MediaProbe).
package w3;

import android.content.Context;

public final class p {
    public p(Context context, n_2 listener, l2.b_2 baseDataSourceFactory) {
    }
}
