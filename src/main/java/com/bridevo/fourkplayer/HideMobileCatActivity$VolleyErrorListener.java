/*
 * Error callback for the live-category request; it only logs the error, so nothing further loads.
 */
package com.bridevo.fourkplayer;

import android.util.Log;

import com.android.volley.Response;
import com.android.volley.VolleyError;

public final class HideMobileCatActivity$VolleyErrorListener implements Response.ErrorListener {
    @Override
    public void onErrorResponse(VolleyError error){
        Log.d("mylog", "Volley error : " + error);
    }
}
