/*
 * Closes the dialog passed to its constructor when the view is clicked, and does nothing if that
 * dialog is no longer on screen.
 */
package com.bridevo.fourkplayer;

import android.app.Dialog;
import android.view.View;

public final class IjkTvSeriesPlayerActivity$DismissClickListener implements View.OnClickListener {
    public final Dialog dialog;

    public IjkTvSeriesPlayerActivity$DismissClickListener(Dialog dialog){
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        if (dialog.isShowing()){
            dialog.dismiss();
        }
    }
}
