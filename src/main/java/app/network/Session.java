package app.network;

/** The current session; nothing in the app sets it yet. */
public final class Session {
    public static Object current;
}
