/*
 * Click listener that closes the dialog it was given; the search dialog uses it for its cancel
 * button.
 */
package com.bridevo.fourkplayer.LiveTv;

import android.app.Dialog;
import android.view.View;

public final class DialogDismissListener implements View.OnClickListener {
    public final Dialog dialog;

    public DialogDismissListener(Dialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        // Dismisses only while the dialog is showing, so a second click does nothing.
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
    }

}
