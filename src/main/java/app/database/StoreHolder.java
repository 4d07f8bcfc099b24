package app.database;

/** Process-wide instance, created by HomeActivity. */
public class StoreHolder {
    public static StoreHolder instance;
}
