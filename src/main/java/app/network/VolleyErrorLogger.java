/*
 * Error handler that passes the error, a fixed message prefix and a tag to helper calls.
 */
package app.network;

public final class VolleyErrorLogger implements com.android.volley.Response.ErrorListener {
    @Override
    public void onErrorResponse(com.android.volley.VolleyError error) {
        androidx.activity.result.c_2.g(error, android.support.v4.media.a_2.d("Volley error : "), "mylog");
    }
}
