package com.bridevo.fourkplayer;

import b1.q_2;
import b1.s_2;

/**
 * Request errors are only logged. Screens are left unchanged.
 */
public final class VolleyErrorListener implements q_2.a_2 {
    public VolleyErrorListener() {
    }

    @Override
    public final void a(s_2 error) {
        androidx.activity.result.c_2.g(error, android.support.v4.media.a_2.d("Volley error : "), "MoviesVivaDramaDetailAc");
    }
}
