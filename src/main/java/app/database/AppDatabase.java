package app.database;

/** Process-wide instance, created by HomeActivity. */
public class AppDatabase {
    public static AppDatabase instance;
}
