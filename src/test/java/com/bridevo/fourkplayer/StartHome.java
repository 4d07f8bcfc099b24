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

import java.io.FileOutputStream;

/**
 * The start command, not a test (it asserts nothing and runs only when named):
 * mvn -q test -Dtest=StartHome [-Ddevice=tv|tablet|phone] [-Dseconds=20]
 * Starts the stand-in server, runs HomeActivity in Robolectric on it until the screen settles, then prints
 * the texts on screen and writes target/start-<device>.png.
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
        Activity shown = home;
        android.content.Intent next = Shadows.shadowOf(home).getNextStartedActivity();
        if (next != null) System.out.println("started: " + next.getComponent().getClassName());
        View root = shown.getWindow().getDecorView();
        System.out.println("screen: " + shown.getClass().getSimpleName() + " (" + device + ")");
        for (String text : StandIn.texts(root)) System.out.println("  " + text);
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        String png = "target/start-" + device + ".png";
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("picture: " + png);
    }
}
