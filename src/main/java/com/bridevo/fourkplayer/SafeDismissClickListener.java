/*
 * Click listener that dismisses its dialog only when the dialog is non-null and showing.
 */
package com.bridevo.fourkplayer;

import android.app.Dialog;
import android.view.View;

public final class SafeDismissClickListener implements View.OnClickListener {
    public final Dialog dialog;

    public SafeDismissClickListener(Dialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        // Any exception thrown while dismissing is printed instead of propagating into the click
        // dispatch.
        try {
            if (this.dialog != null && this.dialog.isShowing()) {
                this.dialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
