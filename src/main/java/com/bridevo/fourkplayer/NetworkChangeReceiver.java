/*
 * Handles connectivity broadcasts by asking NetUtils for the connection type and reading
 * HomeActivity's static networkState on each receive.
 */
package com.bridevo.fourkplayer;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.util.NetUtils;

public class NetworkChangeReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(final Context context, final Intent intent) {
        String status = NetUtils.networkType(context);
        if (!status.equalsIgnoreCase("wifi")) {
            status.equalsIgnoreCase("eth");
        }
        int networkState = HomeActivity.networkState;
    }
}
