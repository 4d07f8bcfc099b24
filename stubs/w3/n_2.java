// Stand-in for ExoPlayer 2.10's DefaultBandwidthMeter (obfuscated w3.n_2), used as the TransferListener.
package w3;

public final class n_2 {
    public n_2() {
    }
}
