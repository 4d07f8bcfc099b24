package app.network;

/** Process-level start-up step run by SettingsActivity; it has nothing to prepare. */
public final class Startup {

    public static void init() {
    }
}
