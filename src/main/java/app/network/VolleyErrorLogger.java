/*
 * Error handler that passes the error, a fixed message prefix and a tag to helper calls.
 */
package app.network;

public final class VolleyErrorLogger implements com.android.volley.Response.ErrorListener {
    @Override
    public void onErrorResponse(com.android.volley.VolleyError error) {
        app.util.ErrorLog.logVolleyError(error, app.util.TextHelpers.builder("Volley error : "), "mylog");
    }
}
