/*
 * Keeps one row per series name in its own SQLite table, holding the season and episode indexes as
 * text. save overwrites that row, and getSeason and getEpisode each read one column through a
 * shared query that yields null when the series has no row.
 */
package app.store;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/** The last watched season and episode index of each series, by series name (null when none). */
public class EpisodeParser extends SQLiteOpenHelper {

    public EpisodeParser(Context context) {
        super(context, "lastepisode.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // name is the primary key, which is what lets CONFLICT_REPLACE in save overwrite the row
        // instead of adding a second one.
        db.execSQL("CREATE TABLE lastepisode (name TEXT PRIMARY KEY, season TEXT, episode TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public String getSeason(String name) {
        return get(name, "season");
    }

    public String getEpisode(String name) {
        return get(name, "episode");
    }

    private String get(String name, String column) {
        String value = null;
        Cursor cursor = getReadableDatabase().query("lastepisode", new String[]{column}, "name = ?", new String[]{name}, null, null, null);
        // moveToFirst is false when the series was never saved, so value stays null.
        if (cursor.moveToFirst()) {
            value = cursor.getString(0);
        }
        cursor.close();
        return value;
    }

    /** Written by the series player when an episode starts. */
    public void save(String name, String season, String episode) {
        ContentValues values = new ContentValues();
        values.put("name", name);
        values.put("season", season);
        values.put("episode", episode);
        // Example: save("Show", "1", "4") then save("Show", "2", "0") leaves one row, so getSeason
        // returns "2" and getEpisode returns "0".
        getWritableDatabase().insertWithOnConflict("lastepisode", null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }
}
