/*
 * Request object for HideMobileCatActivity. The constructor passes POST, the URL and both listeners
 * to the superclass; getHeaders supplies a single Content-Type entry and getParams supplies a copy of the
 * activity's params.
 */
package app.network;

import com.android.volley.Request;
import com.bridevo.fourkplayer.HideMobileCatActivity;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import app.util.MapUtils;

public final class HideCategoriesRequest extends com.android.volley.toolbox.StringRequest {
    public final HideMobileCatActivity activity;

    public HideCategoriesRequest(
        HideMobileCatActivity activity,
        String url,
        com.android.volley.Response.Listener listener,
        com.android.volley.Response.ErrorListener errorListener
    ) {
        super(Request.Method.POST, url, listener, errorListener);
        this.activity = activity;
    }

    // HideCatActivity's requests: the same form POST with a copy of that activity's requestParams.
    public com.bridevo.fourkplayer.HideCatActivity catActivity;

    public HideCategoriesRequest(
        com.bridevo.fourkplayer.HideCatActivity activity,
        String url,
        com.android.volley.Response.Listener listener,
        com.android.volley.Response.ErrorListener errorListener
    ) {
        super(Request.Method.POST, url, listener, errorListener);
        this.activity = null;
        this.catActivity = activity;
    }

    @Override
    public Map<String, String> getHeaders() {
        return MapUtils.mapOf(
            "Content-Type",
            "application/x-www-form-urlencoded"
        );
    }

    @Override
    public Map<String, String> getParams() {
        // Returns null when the activity has no params map. Otherwise it returns a new HashMap
        // copied at call time, so later changes to the activity's map do not reach it.
        Map<String, String> source = this.activity != null ? this.activity.params : this.catActivity.requestParams;
        if (source == null) {
            return null;
        }
        HashMap<String, String> params = new HashMap<>();
        Set<String> keySet = source.keySet();
        for (String key : keySet) {
            params.put(key, source.get(key));
        }
        return params;
    }
}
