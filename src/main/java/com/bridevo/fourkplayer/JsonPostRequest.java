/*
 * Volley request that always sends a POST. The constructor passes the URL, JSON body and both
 * listeners to JsonObjectRequest with Request.Method.POST. The reply is parsed as a JSONObject and
 * handed to the success listener, and any failure goes to the error listener. getHeaders builds a
 * new map on each call and returns only a Content-Type header that marks the body as UTF-8 JSON.
 */
package com.bridevo.fourkplayer;

import com.android.volley.Request;
import com.android.volley.Response;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import com.android.volley.toolbox.JsonObjectRequest;

public final class JsonPostRequest extends JsonObjectRequest {

    // Request headers: the body is sent as JSON
    @Override
    public final Map<String, String> getHeaders() {
        Map<String,String> headers = new HashMap<>();
        headers.put("Content-Type","application/json; charset=utf-8");
        return headers;
    }

    public JsonPostRequest(
            String url,
            JSONObject body,
            Response.Listener<JSONObject> successListener,
            Response.ErrorListener errorListener
    ) {
        super(
                Request.Method.POST,
                url,
                body,
                successListener,
                errorListener
        );
    }
}
