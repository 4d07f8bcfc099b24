/*
 * Error callback for the live-category request; it only logs the error, so nothing further loads.
 */
package com.bridevo.fourkplayer;

import android.util.Log;

import b1.q_2;
import b1.s_2;

public final class HideMobileCatActivity$VolleyErrorListener implements q_2.a_2 {
    @Override
    public void a(s_2 error){
        Log.d("mylog", "Volley error : " + error);
    }
}
