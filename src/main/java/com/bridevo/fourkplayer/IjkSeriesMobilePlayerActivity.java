/*
 * The phone's episode player: the Ijk player, whose exit dialog's OK is ExitPlayerClickListener.
 */
package com.bridevo.fourkplayer;

import android.app.Dialog;
import android.view.View;

import app.network.ExitPlayerClickListener;

public class IjkSeriesMobilePlayerActivity extends IjkBoxPlayerActivity {
    @Override
    public View.OnClickListener exitListener(Dialog dialog) {
        return new ExitPlayerClickListener(this, dialog);
    }
}
