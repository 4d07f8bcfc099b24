/*
 * When either the fullscreen flag or the hide-navigation flag is cleared, posts a NoOpRunnable to
 * run 2000 ms later, which changes nothing.
 */
package com.bridevo.fourkplayer;

import android.os.Handler;
import android.view.View;

/**
 * System UI visibility listener.
 */
public final class SystemUiVisibilityListener implements View.OnSystemUiVisibilityChangeListener {
    @Override
    public final void onSystemUiVisibilityChange(int visibility) {
        if((visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0 ||
                (visibility & View.SYSTEM_UI_FLAG_HIDE_NAVIGATION) == 0) {
            new Handler().postDelayed(new NoOpRunnable(), 2000);
        }
    }
}
