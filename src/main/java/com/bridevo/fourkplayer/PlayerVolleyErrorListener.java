/*
 * Volley error callback that only writes the error message to the debug log; nothing is retried or
 * shown to the user.
 */
package com.bridevo.fourkplayer;

import android.util.Log;

import com.android.volley.Response;
import com.android.volley.VolleyError;

public final class PlayerVolleyErrorListener implements Response.ErrorListener {
    @Override
    public final void onErrorResponse(VolleyError error) {
        // handle a Volley error
        Log.d("ExoNewMoviesPlayerAct", "Volley error : " +
                error.getMessage());
    }
}
