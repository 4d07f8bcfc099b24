/*
 * Passes each Volley string response to a newly built PortalUrlTask of the activity, one task per
 * response; any exception is printed.
 */
package com.bridevo.fourkplayer;

import com.android.volley.Response;

public final class TaskStartListener implements Response.Listener {
    public final HomeActivity activity;

    public TaskStartListener(HomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onResponse(Object response) {
        String resultString = (String) response;
        try {
            this.activity.new PortalUrlTask().execute(new String[]{resultString});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
