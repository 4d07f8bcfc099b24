package com.bridevo.fourkplayer;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.FileOutputStream;

/**
 * The start command, not a test (it asserts nothing and runs only when named):
 * mvn -q test -Dtest=StartHome [-Ddevice=tv|tablet|phone] [-Dseconds=20]
 * Starts the stand-in server, runs HomeActivity in Robolectric on it until the screen settles and prints its
 * texts; the stand-in portal refuses every device (the licence check), so it then shows the SubscriptionActivity
 * that HomeActivity starts, prints its dialog's texts (the MAC) and writes target/start-<device>.png of it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartHome {
    @Test
    public void start() throws Exception {
        String device = System.getProperty("device", StandIn.TV);
        System.out.println("stand-in server: " + StandIn.start());
        StandIn.device(device);
        Activity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        StandIn.until(() -> false, Long.getLong("seconds", 20) * 1000);
        System.out.println("screen: HomeActivity (" + device + ")");
        for (String text : StandIn.texts(home.getWindow().getDecorView())) System.out.println("  " + text);
        android.content.Intent next = Shadows.shadowOf(home).getNextStartedActivity();
        Activity shown = home;
        View dialog = null;
        if (next != null) {
            System.out.println("started: " + next.getComponent().getClassName());
            shown = StandIn.launch(next);
            StandIn.until(() -> false, 1000);
            android.app.Dialog latest = ShadowDialog.getLatestDialog();
            if (latest != null && latest.isShowing()) dialog = latest.getWindow().getDecorView();
            System.out.println("screen: " + shown.getClass().getSimpleName() + (dialog == null ? "" : " with its dialog"));
            for (String text : StandIn.texts(dialog != null ? dialog : shown.getWindow().getDecorView())) System.out.println("  " + text);
        }
        View root = shown.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        root.draw(canvas);
        if (dialog != null) {
            canvas.translate((root.getWidth() - dialog.getWidth()) / 2f, (root.getHeight() - dialog.getHeight()) / 2f);
            dialog.draw(canvas);
        }
        String png = "target/start-" + device + ".png";
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("picture: " + png);
    }
}
