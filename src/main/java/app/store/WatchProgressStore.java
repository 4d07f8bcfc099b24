/*
 * Stores one resume record per key in a single SQLite table, with position and duration kept as
 * text. save replaces any record for the same key, getPosition and getDuration each read one
 * column through a shared query, and getNames lists every stored key.
 */
package app.store;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.Vector;

/**
 * Resume positions: per key (a movie name, or a series name + season index + episode index) the
 * position and the duration in milliseconds, as text.
 */
public class WatchProgressStore extends SQLiteOpenHelper {

    public WatchProgressStore(Context context) {
        super(context, "watchprogress.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE progress (name TEXT PRIMARY KEY, position TEXT, duration TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public Vector<String> getNames() {
        Vector<String> names = new Vector<>();
        // No ORDER BY is given, so the keys come back in whatever order SQLite returns, and
        // callers should not rely on it.
        Cursor cursor = getReadableDatabase().query("progress", new String[]{"name"}, null, null, null, null, null);
        while (cursor.moveToNext()) {
            names.add(cursor.getString(0));
        }
        cursor.close();
        return names;
    }

    public String getPosition(String name) {
        return get(name, "position");
    }

    public String getDuration(String name) {
        return get(name, "duration");
    }

    private String get(String name, String column) {
        String value = null;
        Cursor cursor = getReadableDatabase().query("progress", new String[]{column}, "name = ?", new String[]{name}, null, null, null);
        // A key that was never saved leaves value null, so callers get null for both the position
        // and the duration.
        if (cursor.moveToFirst()) {
            value = cursor.getString(0);
        }
        cursor.close();
        return value;
    }

    /** Written by the players when playback stops. */
    public void save(String name, String position, String duration) {
        ContentValues values = new ContentValues();
        values.put("name", name);
        values.put("position", position);
        values.put("duration", duration);
        // The key is the primary key, so saving ("Film", "60000", "120000") and later ("Film",
        // "90000", "120000") leaves one row whose position reads "90000".
        getWritableDatabase().insertWithOnConflict("progress", null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }
}
