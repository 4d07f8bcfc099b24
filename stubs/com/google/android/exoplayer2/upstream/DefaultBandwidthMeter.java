// Stand-in for ExoPlayer 2.10's DefaultBandwidthMeter, used as the TransferListener.
package com.google.android.exoplayer2.upstream;

public final class DefaultBandwidthMeter {
    public DefaultBandwidthMeter() {
    }
}
