package com.bridevo.fourkplayer;

import android.app.Activity;
import android.app.UiModeManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.stream.Stream;

import app.model.Server;
import server.StandInServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * Support for the tests and the start command: starts the stand-in server once per JVM (its portal refuses
 * every device: the licence check stays), points the app's settings at it, picks the kind of device, and drives
 * the main looper while the app's requests run.
 */
public final class StandIn {
    public static final String TV = "tv", TABLET = "tablet", PHONE = "phone";
    /** The stand-in portal's playlists, in the order of its data: the Xtream one, then the M3U one. */
    public static final int XTREAM = 0, M3U = 1;

    /** Starts the server (once per JVM, across Robolectric sandboxes) and returns its base URL. */
    public static synchronized String start() throws Exception {
        String base = System.getProperty("fourkplayer.portal");
        if (base != null) return base;
        Path data = Files.createTempDirectory("standin");
        Path from = Paths.get("stubs/server/data");
        try (Stream<Path> files = Files.walk(from)) {
            for (Path p : (Iterable<Path>) files::iterator) {
                Path to = data.resolve(from.relativize(p).toString());
                if (Files.isDirectory(p)) Files.createDirectories(to); else Files.copy(p, to);
            }
        }
        System.setProperty("fourkplayer.server.data", data.toString());
        StandInServer server;
        try {
            server = StandInServer.start(0, 80); // the weather host's port, mapped to this machine by jdk.net.hosts.file
        } catch (Exception portTaken) {
            server = StandInServer.start(0);
        }
        System.setProperty("fourkplayer.portal", server.baseUrl());
        System.setProperty("fourkplayer.firebase", server.baseUrl());
        return server.baseUrl();
    }

    /** Starts a server of this machine that answers every request with a redirect to location (a moved portal); its base URL. */
    public static String redirecting(String location) throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            exchange.getResponseHeaders().add("Location", location);
            exchange.sendResponseHeaders(302, -1);
            exchange.close();
        });
        server.start();
        return "http://" + InetAddress.getLoopbackAddress().getHostAddress() + ":" + server.getAddress().getPort();
    }

    /** Sets the device kind as the app tests it: UI mode and density for a TV box, sw600dp for a tablet. */
    public static void device(String kind) {
        if (TV.equals(kind)) {
            RuntimeEnvironment.setQualifiers("w960dp-h540dp-land-television-xhdpi");
            shadowOf((UiModeManager) RuntimeEnvironment.getApplication().getSystemService(Context.UI_MODE_SERVICE))
                    .setCurrentModeType(Configuration.UI_MODE_TYPE_TELEVISION);
        } else if (TABLET.equals(kind)) {
            RuntimeEnvironment.setQualifiers("sw600dp-w1024dp-h600dp-land-mdpi");
        } else {
            RuntimeEnvironment.setQualifiers("w640dp-h360dp-land-xhdpi");
        }
    }

    /** Runs the main looper (its clock and the real background threads) until cond holds or ms pass. */
    public static boolean until(BooleanSupplier cond, long ms) {
        long end = System.currentTimeMillis() + ms;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            if (cond.getAsBoolean()) return true;
            if (System.currentTimeMillis() > end) return false;
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                return false;
            }
        }
    }

    /** The texts of the visible TextViews under v, in layout order. */
    public static List<String> texts(View v) {
        List<String> out = new ArrayList<>();
        if (v.getVisibility() != View.VISIBLE) return out;
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) out.add(((TextView) v).getText().toString());
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) out.addAll(texts(((ViewGroup) v).getChildAt(i)));
        }
        return out;
    }

    /**
     * Starts HomeActivity on this kind of device against the stand-in and runs it until the portal refuses the
     * device (the SubscriptionActivity it starts is taken off the started list). The jobs behind the licence
     * check begin there: activatePlaylist with the stand-in portal's Xtream playlist, run until its account shows.
     */
    public static HomeActivity home(String kind) throws Exception {
        return home(kind, XTREAM);
    }

    /** As home(kind), with the stand-in portal's playlist at this index (XTREAM or M3U) activated. */
    public static HomeActivity home(String kind, int playlist) throws Exception {
        HomeActivity home = refused(kind);
        String portal = Files.readString(Paths.get(System.getProperty("fourkplayer.server.data"), "portal.json"));
        home.activatePlaylist(Server.parse(new JSONObject(portal.replace("{{BASE}}", start()))
                .getJSONArray("playlists").getJSONObject(playlist)));
        until(() -> home.usernameTv != null && home.usernameTv.getText().length() > 0
                || !app.network.AppCache.channelGroups.isEmpty(), 20000);
        return home;
    }

    /** Starts HomeActivity on this kind of device and runs it until it has started the SubscriptionActivity. */
    public static HomeActivity refused(String kind) throws Exception {
        start();
        device(kind);
        // FileProvider keeps each authority's roots in a static cache, but every test has its own external storage.
        java.lang.reflect.Field roots = androidx.core.content.FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((java.util.Map<?, ?>) roots.get(null)).clear();
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        Intent[] next = new Intent[1];
        until(() -> (next[0] = shadowOf(home).getNextStartedActivity()) != null, 20000);
        if (next[0] == null || !SubscriptionActivity.class.getName().equals(next[0].getComponent().getClassName())) {
            throw new AssertionError("not refused by the portal: " + next[0]);
        }
        return home;
    }

    /** Clicks the home grid's item with this label, as a user does, and returns the intent it starts. */
    public static Intent openModule(HomeActivity home, String label) {
        until(() -> clickText(home.moduleGridView, label), 5000);
        Intent[] next = new Intent[1];
        until(() -> (next[0] = shadowOf(home).getNextStartedActivity()) != null, 20000);
        return next[0];
    }

    /** Builds, starts and shows the activity that the intent names, as the system does. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T launch(Intent intent) throws ClassNotFoundException {
        Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Performs a click on the first visible view under root whose text is label, or its clickable parent. */
    public static boolean clickText(View root, String label) {
        for (View v = find(root, label); v != null; v = (View) v.getParent()) {
            if (v.hasOnClickListeners()) return v.performClick();
            if (!(v.getParent() instanceof View)) break;
        }
        return false;
    }

    private static View find(View v, String label) {
        if (v.getVisibility() != View.VISIBLE) return null;
        if (v instanceof TextView && label.contentEquals(((TextView) v).getText())) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = find(((ViewGroup) v).getChildAt(i), label);
                if (found != null) return found;
            }
        }
        return null;
    }
}
