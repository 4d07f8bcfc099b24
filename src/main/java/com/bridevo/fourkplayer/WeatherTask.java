package com.bridevo.fourkplayer;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.json.JSONObject;

/**
 * Fetches the weather (OpenWeatherMap JSON) at the URL given to execute and hands city, maximum and
 * minimum temperature (degrees Celsius), condition and the condition's icon to the callback.
 */
public class WeatherTask extends AsyncTask<String, Void, JSONObject> {

    public interface Callback {
        void onWeatherResult(String city, String maxTemp, String minTemp, String condition, Bitmap icon);
    }

    public Callback callback;
    private Bitmap icon;

    /** The hidden bytes' URL; the decoding is not available, so it gives an empty URL. */
    public static String toUrlString(byte[] bytes) {
        return "";
    }

    @Override
    protected JSONObject doInBackground(String... urls) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(urls[0]).openConnection();
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            in.close();
            connection.disconnect();
            JSONObject json = new JSONObject(new String(out.toByteArray(), StandardCharsets.UTF_8));
            try {
                // The reply names its icon (weather[0].icon); the picture is /img/w/<icon>.png on the weather host.
                InputStream image = new URL(new URL(urls[0]), "/img/w/" + json.getJSONArray("weather").getJSONObject(0).optString("icon") + ".png").openStream();
                icon = BitmapFactory.decodeStream(image);
                image.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return json;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    protected void onPostExecute(JSONObject json) {
        if (json == null || callback == null) {
            return;
        }
        try {
            JSONObject main = json.getJSONObject("main");
            String condition = json.getJSONArray("weather").getJSONObject(0).optString("main");
            callback.onWeatherResult(json.optString("name"), celsius(main.optDouble("temp_max")),
                    celsius(main.optDouble("temp_min")), condition, icon);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static String celsius(double kelvin) {
        return Math.round(kelvin - 273.15) + "\u00b0";
    }
}
