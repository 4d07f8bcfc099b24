/*
 * Click listener that closes its dialog only when that dialog is currently showing; a null dialog
 * throws on click.
 */
package com.bridevo.fourkplayer;

import android.app.Dialog;
import android.view.View;

public final class DismissClickListener implements View.OnClickListener {
    public final Dialog dialog;

    @Override
    public final void onClick(View v) {
        if (this.dialog.isShowing()) {
            this.dialog.dismiss();
        }
    }

    public DismissClickListener(Dialog dialog) {
        this.dialog = dialog;
    }
}
