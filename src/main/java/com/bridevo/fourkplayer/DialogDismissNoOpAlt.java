/*
 * Dialog dismiss listener whose onDismiss is empty, so dismissing runs no extra code.
 */
package com.bridevo.fourkplayer;

import android.content.DialogInterface;

public final class DialogDismissNoOpAlt implements DialogInterface.OnDismissListener {

    @Override
    public final void onDismiss(DialogInterface dialog) {

    }
}
