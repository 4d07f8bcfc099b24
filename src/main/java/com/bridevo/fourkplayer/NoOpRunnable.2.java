package com.bridevo.fourkplayer;

/**
 * Its run method does nothing.
 */
public final class NoOpRunnable implements Runnable {
    public NoOpRunnable() {
    }

    @Override
    public final void run() {
    }
}
