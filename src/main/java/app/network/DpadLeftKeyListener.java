/*
 * Key handler for the settings fragment. A D-pad left key-down moves focus to the SettingActivity
 * list, and returning false lets the event continue to its normal handling.
 */
package app.network;

import android.view.KeyEvent;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.bridevo.fourkplayer.SettingActivity;

public final class DpadLeftKeyListener implements View.OnKeyListener {
    public final Fragment fragment;

    public DpadLeftKeyListener(Fragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT && event.getAction() == KeyEvent.ACTION_DOWN) {
            ((SettingActivity) this.fragment.requireActivity()).requestListFocus();
        }
        return false;
    }
}
