/*
 * Request object for SettingsActivity's playlist check: a form POST whose parameters are a copy of
 * the activity's requestParams taken when the request is sent.
 */
package app.network;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;
import com.bridevo.fourkplayer.SettingsActivity;

import java.util.HashMap;
import java.util.Map;

public final class PlaylistStringRequest extends StringRequest {
    public final SettingsActivity activity;

    public PlaylistStringRequest(SettingsActivity activity, String url, Response.Listener<String> listener, Response.ErrorListener errorListener) {
        super(Request.Method.POST, url, listener, errorListener);
        this.activity = activity;
    }

    @Override
    public Map<String, String> getHeaders() {
        Map<String, String> headers = new HashMap<>();
        headers.put("Content-Type", "application/x-www-form-urlencoded");
        return headers;
    }

    @Override
    public Map<String, String> getParams() {
        if (this.activity.requestParams == null) {
            return null;
        }
        return new HashMap<>(this.activity.requestParams);
    }
}
