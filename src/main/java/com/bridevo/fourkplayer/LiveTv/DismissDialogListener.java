/*
 * Click listener that closes the dialog given at construction, if that dialog is still showing.
 */
package com.bridevo.fourkplayer.LiveTv;

import android.app.Dialog;
import android.view.View;

/* dismiss a dialog */
public final class DismissDialogListener implements View.OnClickListener
{
    public final Dialog dialog;

    public DismissDialogListener(Dialog dialog)
    {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(final View v)
    {
        // The showing check keeps a second click from dismissing a dialog that is already closed.
        if(dialog.isShowing())
        {
            dialog.dismiss();
        }
    }
}
