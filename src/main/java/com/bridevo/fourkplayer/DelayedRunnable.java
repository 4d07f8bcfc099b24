/*
 * Runnable whose run method is empty, so running or posting it does nothing.
 */
package com.bridevo.fourkplayer;

public final class DelayedRunnable implements Runnable {


    @Override
    public final void run() {

    }
}
