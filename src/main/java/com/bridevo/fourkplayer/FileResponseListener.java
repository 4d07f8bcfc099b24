/*
 * Handles a Volley string response describing a downloadable file. The JSON object's "file" value
 * is stored in the activity's apkUrl. If storage permission is held, that URL goes to a new
 * ApkDownloadTask; otherwise the activity requests WRITE_EXTERNAL_STORAGE with request code 4123.
 */
package com.bridevo.fourkplayer;

import com.android.volley.Response;

import org.json.JSONObject;

public final class FileResponseListener implements Response.Listener {
    public final HomeActivity activity;

    @Override
    public final void onResponse(Object obj) {

        String response = (String)obj;

        try {
            // A body that is an empty JSON array, is empty, or is an HTML page is skipped and
            // leaves the activity untouched.
            if (!response.trim().equals("[]") && !response.isEmpty() && !response.startsWith("<!DOCTYPE")) {
                JSONObject update = new JSONObject(response);
                this.activity.apkUrl = update.getString("file");
                if (HomeActivity.hasStoragePermission(this.activity)) {
                    this.activity.apkDownloadTask = this.activity.new ApkDownloadTask(this.activity);
                    this.activity.apkDownloadTask.execute(new String[]{this.activity.apkUrl});
                } else {
                    this.activity.requestPermissions(new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"}, 4123);
                }
            }
        } catch (Exception e) {
            // A body that is not a JSON object or has no "file" key throws before apkUrl changes,
            // and the exception is only printed.
            e.printStackTrace();
        }
    }

    public FileResponseListener(HomeActivity activity) {
        super();
        this.activity = activity;
    }
}
