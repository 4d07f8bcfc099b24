/*
 * Passes each failed Volley request's error to ErrorLog.logVolleyError, with a builder started as
 * "Volley error : " and the string "mylog".
 */
package com.bridevo.fourkplayer;

import com.android.volley.Response;
import com.android.volley.VolleyError;

/**
 * Logs Volley request errors.
 */
public final class VolleyErrorListener implements Response.ErrorListener {
    @Override
    public final void onErrorResponse(VolleyError error) {
        app.util.ErrorLog.logVolleyError(error, app.util.TextHelpers.builder("Volley error : "), "mylog");
    }
}
