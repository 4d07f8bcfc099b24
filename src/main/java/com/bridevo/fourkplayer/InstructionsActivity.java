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

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;

public class InstructionsActivity extends androidx.appcompat.app.AppCompatActivity {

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

        int layoutId = isTablet ? R.layout.activity_instructions : R.layout.activity_instructions_mobile;
        // The TV check wins: a TV whose isTablet resource is also true still gets
        // activity_instructions_tv.
        layoutId = HomeActivity.isAndroidTv(uiModeManager, displayMetrics.densityDpi) ? R.layout.activity_instructions_tv : layoutId;
        setContentView(layoutId);


        try {
            backgroundLayout = (RelativeLayout) findViewById(R.id.top_relative_layout);
            // In the callback, onLoadCleared and onLoadFailed paint colorSettingBackground, onResourceReady applies the loaded
            // drawable, and onLoadStarted changes nothing.
            Glide.with(this).load(R.drawable.fourk_back)
                    .skipMemoryCache(true)
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .into(new CustomTarget<Drawable>() {

                        @Override
                        public void onLoadStarted(Drawable drawable) {

                        }

                        @Override
                        public void onLoadCleared(Drawable drawable) {
                            backgroundLayout.setBackgroundColor(getColor(R.color.colorSettingBackground));
                        }

                        @Override
                        public void onLoadFailed(Drawable drawable) {
                            backgroundLayout.setBackgroundColor(getColor(R.color.colorSettingBackground));
                        }

                        @Override
                        public void onResourceReady(Drawable resource, Transition transition) {
                            backgroundLayout.setBackground(resource);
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
