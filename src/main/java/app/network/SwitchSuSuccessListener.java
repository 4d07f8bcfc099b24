/*
 * Response handler for the second mirror host: it decodes the response's data field and passes it
 * to HomeActivity.handleAuthResponse (as AuthSuccessListener does); on a bad response it falls back
 * to the Firebase retry loop.
 */
package app.network;

import com.bridevo.fourkplayer.HomeActivity;

public final class SwitchSuSuccessListener extends AuthSuccessListener {

    public SwitchSuSuccessListener(HomeActivity activity) {
        super(activity);
    }

    @Override
    protected void onBadResponse() {
        HomeActivity.resetRetryLoop(this.activity);
    }
}
