/*
 * Request object for HideMobileCatActivity. The constructor passes 1, the URL and both listeners
 * to the superclass; v supplies a single Content-Type entry and z supplies a copy of the
 * activity's params.
 */
package app.network;

import com.bridevo.fourkplayer.HideMobileCatActivity;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import util.MapUtils;

public final class HideCategoriesRequest extends c1.k_2 {
    public final HideMobileCatActivity activity;

    public HideCategoriesRequest(
        HideMobileCatActivity activity,
        String url,
        b1.q_2.b_2 listener,
        b1.q_2.a_2 errorListener
    ) {
        super(1, url, listener, errorListener);
        this.activity = activity;
    }

    @Override
    public Map<String, String> v() {
        return MapUtils.mapOf(
            "Content-Type",
            "application/x-www-form-urlencoded"
        );
    }

    @Override
    public Map<String, String> z() {
        // Returns null when the activity has no params map. Otherwise it returns a new HashMap
        // copied at call time, so later changes to the activity's map do not reach it.
        if (this.activity.params == null) {
            return null;
        }
        HashMap<String, String> params = new HashMap<>();
        Set<String> keySet = this.activity.params.keySet();
        for (String key : keySet) {
            params.put(key, this.activity.params.get(key));
        }
        return params;
    }
}
