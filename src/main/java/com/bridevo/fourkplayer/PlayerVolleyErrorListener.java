package com.bridevo.fourkplayer;

import android.util.Log;

import b1.q_2;
import b1.s_2;

public final class PlayerVolleyErrorListener implements q_2.a_2 {
    @Override
    public final void a(s_2 error) {
        // handle a Volley error
        Log.d("ExoNewMoviesPlayerAct", "Volley error : " +
                error.getMessage());
    }
}
