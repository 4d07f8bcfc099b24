package com.bridevo.fourkplayer;

import b1.q_2;

public final class TaskStartListener implements q_2.b_2 {
    public final HomeActivity activity;

    public TaskStartListener(HomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void a(Object requestListString) {
        String resultString = (String) requestListString;
        try {
            this.activity.new ResolveRedirectTask().execute(resultString);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
