/*
 * Runs on the UI thread once the location is known: it asks HomeActivity to load the weather.
 */
package app.network;

import com.bridevo.fourkplayer.HomeActivity;

public final class UiThreadTask implements Runnable {
    public final HomeActivity activity;

    public UiThreadTask(HomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        try {
            this.activity.displayWeather();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
