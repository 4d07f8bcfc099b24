/*
 * Does nothing when run. SystemUiVisibilityListener posts it with a delay.
 */
package com.bridevo.fourkplayer;

/**
 * No-op runnable.
 */
public final class NoOpRunnable implements Runnable {
    @Override
    public final void run() {
    }
}
