/*
 * Request error callback that only writes the error to the debug log under the
 * ExoNewMoviesPlayerAct tag.
 */
package com.bridevo.fourkplayer;

import android.util.Log;

import b1.q_2;
import b1.s_2;

public final class IjkBoxPlayerActivity$VolleyErrorListener implements q_2.a_2 {
    @Override
    public void a(s_2 error){
        Log.d("ExoNewMoviesPlayerAct", "Volley error : " + error);
    }
}
