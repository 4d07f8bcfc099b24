package com.bridevo.fourkplayer;

import b1.q_2;
import b1.s_2;

/**
 * Logs Volley request errors.
 */
public final class VolleyErrorListener implements q_2.a_2 {
    /**
     * Holds no activity reference, so it can outlive the screen that queued the request.
     */
    @Override
    public final void a(s_2 error) {
        androidx.activity.result.c_2.g(error, android.support.v4.media.a_2.d("Volley error : "), "mylog");
    }
}
