/*
 * Request object for HomeActivity. The constructor passes POST, the URL and both listeners to the
 * superclass; getHeaders supplies a single Content-Type entry and getParams supplies a copy of the activity's
 * requestParams.
 */
package app.network;

import com.android.volley.Request;
import com.bridevo.fourkplayer.HomeActivity;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import app.util.MapUtils;

public final class HomeRequest extends com.android.volley.toolbox.StringRequest {
    public final HomeActivity activity;

    public HomeRequest(
        HomeActivity activity,
        String url,
            com.android.volley.Response.Listener listener,
            com.android.volley.Response.ErrorListener errorListener
    ) {
        super(Request.Method.POST, url, listener, errorListener);
        this.activity = activity;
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
        // Returns null when the activity has no map. Otherwise it returns a new HashMap copied at
        // call time, so later changes to requestParams do not reach it.
        if (this.activity.requestParams == null) {
            return null;
        }
        HashMap<String, String> params = new HashMap<>();
        Set<String> keySet = this.activity.requestParams.keySet();
        for (String key : keySet) {
            params.put(key, this.activity.requestParams.get(key));
        }
        return params;
    }
}
