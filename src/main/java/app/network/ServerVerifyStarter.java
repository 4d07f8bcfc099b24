/*
 * Runs two seconds after HomeActivity sends its server verification: it starts the secondary
 * checks, the portal status (whose reply goes through HomeActivity's redirect task) and the
 * location lookup that feeds the weather panel. Both URLs come from the portal setting; no other code
 * names a location URL, so its path (/location) is an assumption of this class.
 */
package app.network;

import com.bridevo.fourkplayer.HomeActivity;

public final class ServerVerifyStarter implements Runnable {
    public final HomeActivity activity;

    public ServerVerifyStarter(HomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        try {
            HomeActivity.fetchServerStatus(this.activity);
            HomeActivity.fetchUrl(this.activity, AppConfig.baseUrl + "/location");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
