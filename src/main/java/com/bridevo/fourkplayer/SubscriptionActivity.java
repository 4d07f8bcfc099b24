/*
 * Shows a screen that puts up a dialog which cannot be cancelled, showing this device's MAC
 * address (colons removed, lower case) after a label string. The dialog layout is chosen for TV,
 * tablet or phone, and HomeActivity.isAndroidTv decides TV from the UI mode service and the
 * display density. On tablets the status and navigation bars are hidden, and a visibility listener
 * hides them again two seconds after either reappears. The static hideSystemUi helper does the
 * hiding for any Activity passed to it.
 */
package com.bridevo.fourkplayer;

import android.app.ActionBar;
import android.app.Activity;
import android.app.Dialog;
import android.app.UiModeManager;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import app.network.DeviceUtils;
import app.network.LocaleContextWrapper;

import app.util.MapUtils;

public class SubscriptionActivity extends androidx.appcompat.app.AppCompatActivity {

    /**
     * Read from the R.bool.isTablet resource in onCreate; gates both the immediate bar hiding and
     * the delayed re-hide.
     */
    public boolean isTablet;
    /**
     * Stays empty if reading the address fails; the dialog then shows the label with nothing after
     * it.
     */
    public String macAddress = "";
    public DisplayMetrics displayMetrics;
    public UiModeManager uiModeManager;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.activity_subscription);

        isTablet = getResources().getBoolean(R.bool.isTablet);
        displayMetrics = new DisplayMetrics();
        // displayMetrics is handed to MapUtils.buildDisplayInfo here, the only call that receives
        // it before its densityDpi is read for the TV check below, so this line must stay ahead of
        // that check.
        Log.d("SubscriptionAct", MapUtils.buildDisplayInfo(getWindowManager().getDefaultDisplay(), displayMetrics, "onCreate: ").append(isTablet).append(" ").append(displayMetrics.densityDpi).append(" ").append(displayMetrics.density).append(" ").append(displayMetrics.widthPixels).append(" ").append(displayMetrics.heightPixels).toString());

        uiModeManager = (UiModeManager) getSystemService(Context.UI_MODE_SERVICE);

        if (isTablet) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getWindow().getDecorView().setSystemUiVisibility(8);
            ActionBar actionBar = getActionBar();
            if (actionBar != null)
                actionBar.hide();
            hideSystemUi(this);
        } else {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }

        try {
            // Only the first address is used: "AA:BB:CC:DD:EE:FF" is stored as "aabbccddeeff". An
            // empty array makes index 0 throw, and the catch below leaves macAddress empty.
            String[] MacIds = DeviceUtils.getMacAddresses(this);
            if (MacIds.length > 1) {
                macAddress = MacIds[0].replace(":", "");
            } else {
                macAddress = MacIds[0].replace(":", "");
            }
            macAddress = macAddress.toLowerCase();
        } catch (Exception e) {
            e.printStackTrace();
        }


        try {


            final Dialog dialog = new Dialog(this);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);


            // TV is checked before tablet, so a device matching both gets the TV layout.
            if (HomeActivity.isAndroidTv(uiModeManager, displayMetrics.densityDpi)) {
                // Set content view
                dialog.setContentView(R.layout.dialog_block_layout_tv);
            } else if (isTablet) {
                dialog.setContentView(R.layout.dialog_block_layout);
            } else {
                dialog.setContentView(R.layout.dialog_block_layout_mobile);
            }
            // Each of the three layouts must define R.id.mac_idis; otherwise setText throws into
            // the outer catch and the dialog is never shown.
            TextView macIds = (TextView) dialog.findViewById(R.id.mac_idis);
            macIds.setText(getResources().getString(R.string.mac_id) + macAddress);

            try {
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            } catch (Exception e) {
                e.printStackTrace();
            }


            // Not cancelable, so the back key and touches outside do not dismiss it; nothing in
            // this class closes it.
            dialog.setCancelable(false);
            dialog.show();


        } catch (Exception e) {
            e.printStackTrace();
        }

        getWindow().getDecorView().setOnSystemUiVisibilityChangeListener(
                new View.OnSystemUiVisibilityChangeListener() {
                    @Override
                    public void onSystemUiVisibilityChange(int visibility) {
                        // Hide the system bars again shortly after either of them shows up.
                        if ((visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0
                                || (visibility & View.SYSTEM_UI_FLAG_HIDE_NAVIGATION) == 0) {
                            // Posted on every bar appearance on any device, but the runnable acts
                            // only on tablets.
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    if (isTablet) {
                                        hideSystemUi(SubscriptionActivity.this);
                                    }
                                }
                            }, 2000);
                        }
                    }
                });
    }

    /**
     * Sets hide-navigation and fullscreen flags, hides the framework action bar when one exists,
     * then applies the same flags again.
     */
    public static void hideSystemUi(Activity ctx) {
        ctx.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN);

        ActionBar actionBar = ctx.getActionBar();
        if (actionBar != null)
            actionBar.hide();
        ctx.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN);
    }

    @Override
    public final void attachBaseContext(Context newBase) {
        // Every resource lookup in this activity, including the mac_id label, goes through the
        // context returned by LocaleContextWrapper.wrap.
        super.attachBaseContext(LocaleContextWrapper.wrap(newBase));
    }

}
