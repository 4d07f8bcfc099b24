/*
 * Copies the "lat" and "lon" strings of a JSON response into the static AppConfig coordinates. It
 * then replaces the activity's workerThread with a new thread running UiThreadRunner and starts
 * it.
 */
package com.bridevo.fourkplayer;

import com.android.volley.Response;

import app.network.AppConfig;

import org.json.JSONObject;

public final class LocationResponseListener implements Response.Listener {
    public final HomeActivity activity;

    public LocationResponseListener(HomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onResponse(Object response) {

        JSONObject locObj = (JSONObject) response;
        try {
            // If "lon" is missing, latitude has already been overwritten, the exception is printed
            // and no thread starts.
            AppConfig.latitude = locObj.getString("lat");
            AppConfig.longitude = locObj.getString("lon");

            this.activity.workerThread = null;
            this.activity.workerThread = new Thread(this.activity.new UiThreadRunner());
            this.activity.workerThread.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
