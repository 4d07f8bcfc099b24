package com.bridevo.fourkplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.provider.Settings;

import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;

import app.network.VolleyErrorLogger;

/**
 * The app update: the configuration's address is hidden (undecoded), so the tests send its request to the
 * stand-in's update configuration, into the listener that HomeActivity gives it (FileResponseListener).
 */
@RunWith(RobolectricTestRunner.class)
public class UpdateTest {
    @Test
    public void updateIsDownloadedAndHandedToTheInstaller() throws Exception {
        HomeActivity home = StandIn.home(StandIn.TV);
        // Method 0 is Volley's GET, and the reply goes into the same listener HomeActivity uses.
        Volley.newRequestQueue(home).add(new StringRequest(0, StandIn.start() + "/update/config.json", new FileResponseListener(home), new VolleyErrorLogger()));
        // The first effect the test expects is a permission request, and until runs the looper for
        // up to 10 s while Volley's threads fetch the configuration.
        assertTrue(StandIn.until(() -> shadowOf(home).getLastRequestedPermission() != null, 10000));
        ShadowActivity.PermissionsRequest request = shadowOf(home).getLastRequestedPermission();
        assertEquals(4123, request.requestCode);
        shadowOf(home.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Robolectric does not answer permission requests, so the grant is set in the shadow and
        // the result is delivered by hand with the same code, 4123.
        home.onRequestPermissionsResult(4123, request.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        ShadowActivity.IntentForResult[] started = new ShadowActivity.IntentForResult[1];
        // After the download, the activity is expected to ask for the unknown-sources setting with
        // request code 79.
        assertTrue(StandIn.until(() -> (started[0] = shadowOf(home).getNextStartedActivityForResult()) != null, 10000));
        assertEquals(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, started[0].intent.getAction());
        assertEquals(79, started[0].requestCode);
        assertEquals(Files.readString(Paths.get(System.getProperty("fourkplayer.server.data"), "update/app.apk")),
                Files.readString(new File(home.downloadPath, "app.apk").toPath()));

        shadowOf(home.getPackageManager()).setCanRequestPackageInstalls(true);
        // With installs now allowed, the RESULT_OK reply is expected to start the installer.
        shadowOf(home).receiveResult(started[0].intent, Activity.RESULT_OK, null);
        Intent install = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals("content://com.bridevo.fourkplayer.provider/external_files/download/app.apk", install.getData().toString());
    }

    @Test
    public void missingUpdateFileIsReported() throws Exception {
        HomeActivity home = StandIn.home(StandIn.TV);
        // The permission is granted up front, so this test skips the request round.
        shadowOf(home.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        new FileResponseListener(home).onResponse("{\"file\": \"" + StandIn.start() + "/update/none.apk\"}");
        assertTrue(StandIn.until(() -> ShadowToast.getTextOfLatestToast() != null, 10000));
        assertEquals("Sorry, the application cannot be downloaded at the moment", ShadowToast.getTextOfLatestToast());
    }
}
