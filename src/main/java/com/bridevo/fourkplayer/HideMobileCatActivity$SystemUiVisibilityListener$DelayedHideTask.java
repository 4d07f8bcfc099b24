/*
 * A Runnable posted by the visibility listener; its run does nothing.
 */
package com.bridevo.fourkplayer;

public final class HideMobileCatActivity$SystemUiVisibilityListener$DelayedHideTask implements Runnable {
    @Override
    public void run() {
        // nothing to do
    }
}
