/*
 * Watches system UI changes and, whenever the status bar or navigation bar is reported visible,
 * posts a DelayedHideTask to run two seconds later.
 */
package com.bridevo.fourkplayer;

import android.os.Handler;
import android.view.View;

public final class HideMobileCatActivity$SystemUiVisibilityListener implements View.OnSystemUiVisibilityChangeListener{
    @Override
    public void onSystemUiVisibilityChange(int visibility) {
        // Either flag being clear means a bar is showing. For example, a value with only
        // FULLSCREEN set still schedules the task.
        if (((visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0) || ((visibility & View.SYSTEM_UI_FLAG_HIDE_NAVIGATION) == 0)) {//view is visible
            new Handler().postDelayed(new HideMobileCatActivity$SystemUiVisibilityListener$DelayedHideTask(), 2000);
        }

    }

}
