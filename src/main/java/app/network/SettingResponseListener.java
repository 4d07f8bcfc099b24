/*
 * Response handler of the settings screen's update check: a reply {"file": <apk url>} (not "[]"
 * nor an HTML page) means an update exists. The APK is downloaded to <storage>/download/app.apk,
 * which becomes the screen's apkDirectory, and the screen's install path (request 79) runs.
 */
package app.network;

import android.app.Activity;
import android.os.Environment;

import com.android.volley.Response;
import com.bridevo.fourkplayer.SettingActivity;

import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public final class SettingResponseListener implements Response.Listener<String> {
    public final SettingActivity activity;

    public SettingResponseListener(SettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(String response) {
        try {
            // Three replies mean no update: the text "[]" after trimming, an empty string, and a
            // page starting with <!DOCTYPE; each returns before any JSON is parsed.
            if (response.trim().equals("[]") || response.isEmpty() || response.startsWith("<!DOCTYPE")) {
                return;
            }
            // A JSON object without a file field throws here and is caught below, so no download
            // starts.
            final String apkUrl = new JSONObject(response).getString("file");
            // The download runs on its own thread because network reads are not allowed on the
            // main thread, where Volley delivers this reply.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // The folder is created when needed; mkdirs returning false, as it does
                        // when the folder already exists, is ignored.
                        String directory = Environment.getExternalStorageDirectory() + "/download/";
                        new File(directory).mkdirs();
                        HttpURLConnection connection = (HttpURLConnection) new URL(apkUrl).openConnection();
                        InputStream in = connection.getInputStream();
                        FileOutputStream out = new FileOutputStream(new File(directory, "app.apk"));
                        // The file is copied 1024 bytes at a time until read returns -1 at the end
                        // of the stream; an existing app.apk is overwritten.
                        byte[] buffer = new byte[1024];
                        int n;
                        while ((n = in.read(buffer)) != -1) {
                            out.write(buffer, 0, n);
                        }
                        out.close();
                        in.close();
                        // apkDirectory is set only after the file is fully written, so the install
                        // step runs only on a finished download.
                        activity.apkDirectory = directory;
                        // The install step is started on the UI thread by calling the screen's own
                        // onActivityResult with request 79 and RESULT_OK, as if a request had
                        // returned.
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                activity.onActivityResult(79, Activity.RESULT_OK, null);
                            }
                        });
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }).start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
