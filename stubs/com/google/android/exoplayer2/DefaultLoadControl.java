// Stand-in for ExoPlayer 2.10's DefaultLoadControl: nothing to buffer here.
package com.google.android.exoplayer2;

public final class DefaultLoadControl {
    public DefaultLoadControl() {
    }
}
