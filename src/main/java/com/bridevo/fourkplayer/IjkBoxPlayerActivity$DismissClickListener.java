/*
 * Click handler that closes the dialog it was built with, checking isShowing first so that
 * clicking an already closed dialog does nothing.
 */
package com.bridevo.fourkplayer;

import android.app.Dialog;
import android.view.View;

public final class IjkBoxPlayerActivity$DismissClickListener implements View.OnClickListener {
    public final Dialog dialog;

    public IjkBoxPlayerActivity$DismissClickListener(Dialog dialog){
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        if (dialog.isShowing()){
            dialog.dismiss();
        }
    }
}
