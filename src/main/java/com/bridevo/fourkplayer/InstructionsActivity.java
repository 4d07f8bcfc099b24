/*
 * Shows an instructions screen whose layout depends on the kind of device, with a drawable
 * resource loaded as its background. onCreate picks the tablet or mobile layout from
 * R.bool.isTablet, then lets HomeActivity.isTvDevice, given the UiModeManager and screen density,
 * replace that choice with the TV layout. The background load reports back through an anonymous
 * callback that either applies the drawable or falls back to a plain colour. The screen holds no
 * other state.
 */
package com.bridevo.fourkplayer;

import android.app.UiModeManager;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.widget.RelativeLayout;

import app.network.LocaleContextWrapper;

import j1.l_2;

public class InstructionsActivity extends e.e_2 {

    public boolean isTablet;
    public DisplayMetrics displayMetrics;
    public RelativeLayout backgroundLayout;

    @Override
    public void attachBaseContext(Context newBase) {
        super.attachBaseContext(LocaleContextWrapper.wrap(newBase));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        isTablet = getResources().getBoolean(R.bool.isTablet);
        displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        Log.d("InstructionsActivity", "onCreate: " + isTablet +" "+ displayMetrics.densityDpi +" "+ displayMetrics.density +" "+ displayMetrics.widthPixels +" "+ displayMetrics.heightPixels);
        UiModeManager uiModeManager = (UiModeManager) getSystemService(UI_MODE_SERVICE);

        int setLayout = isTablet ? R.layout.activity_instructions : R.layout.activity_instructions_mobile;
        // The TV check wins: a TV whose isTablet resource is also true still gets
        // activity_instructions_tv.
        setLayout = HomeActivity.isTvDevice(uiModeManager, displayMetrics.densityDpi) ? R.layout.activity_instructions_tv : setLayout;
        setContentView(setLayout);


        try {
            backgroundLayout = (RelativeLayout) findViewById(R.id.top_relative_layout);
            // In the callback, f and h paint colorSettingBackground, k applies the loaded
            // drawable, and j changes nothing.
            d1.c_2.c(this).c(this).n(R.drawable.fourk_back)
                    .p()
                    .f(l_2.a)
                    .w(new a2.c_2<Drawable>() {

                        @Override
                        public void j(Drawable drawable) {

                        }

                        @Override
                        public void f(Drawable drawable) {
                            backgroundLayout.setBackgroundColor(getColor(R.color.colorSettingBackground));
                        }

                        @Override
                        public void h(Drawable drawable) {
                            backgroundLayout.setBackgroundColor(getColor(R.color.colorSettingBackground));
                        }

                        @Override
                        public void k(Object resource) {
                            backgroundLayout.setBackground((Drawable) resource);
                        }
                    });
        } catch (Exception e){
            // Uses the same colour as the callback fallback, so a failure while starting the load
            // looks like a failed load.
            backgroundLayout.setBackgroundColor(getColor(R.color.colorSettingBackground));
            e.printStackTrace();
        }
    }
}
