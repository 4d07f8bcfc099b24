/*
 * Catch-up TV. HomeActivity.openLiveTv starts it for the type "catchup", but nothing in the code
 * passes that type, so no job reaches this screen: it is the plainest activity that lets the caller
 * compile, and it closes at once.
 */
package com.bridevo.fourkplayer;

import android.content.Context;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import app.network.LocaleContextWrapper;

public class CatchUpTvActivity extends AppCompatActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }

    @Override
    public void attachBaseContext(Context base) {
        super.attachBaseContext(LocaleContextWrapper.wrap(base));
    }
}
