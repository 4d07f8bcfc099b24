/*
 * Error handler that passes the error, a fixed message prefix and a tag to helper calls.
 */
package app.network;

public final class VolleyErrorLogger implements b1.q_2.a_2 {
    @Override
    public void a(b1.s_2 error) {
        androidx.activity.result.c_2.g(error, android.support.v4.media.a_2.d("Volley error : "), "mylog");
    }
}
