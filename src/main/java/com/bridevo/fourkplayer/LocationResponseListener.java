package com.bridevo.fourkplayer;

import b1.q_2;

import app.network.AppConfig;

import org.json.JSONObject;

public final class LocationResponseListener implements q_2.b_2 {
    public final HomeActivity activity;

    public LocationResponseListener(HomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void a(Object requestListJsonObject) {

        JSONObject locObj = (JSONObject) requestListJsonObject;
        try {
            AppConfig.lat = locObj.getString("lat");
            AppConfig.lon = locObj.getString("lon");

            this.activity.thread = null;
            this.activity.thread = new Thread(this.activity.new UiThreadRunner());
            this.activity.thread.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
