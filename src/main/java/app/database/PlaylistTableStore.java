/*
 * Keeps three sets of strings in SQLite, one table each, and each table has a UNIQUE name column.
 * Every method takes the table name from the caller, so it must be catptable, movieptable or
 * seriesptable; any other name makes SQLite throw. addEntry and removeEntry change single entries,
 * loadEntries returns a table's full contents, and clearTable empties it.
 */
package app.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.Vector;

/**
 * Hidden categories, one table per content type: catptable (live), movieptable (VOD) and
 * seriesptable (series); each entry is the server key followed by the category.
 */
public class PlaylistTableStore extends SQLiteOpenHelper {

    public PlaylistTableStore(Context context) {
        super(context, "playlisttables.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE catptable (name TEXT UNIQUE)");
        db.execSQL("CREATE TABLE movieptable (name TEXT UNIQUE)");
        db.execSQL("CREATE TABLE seriesptable (name TEXT UNIQUE)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public Vector<String> loadEntries(String table) {
        Vector<String> entries = new Vector<>();
        // There is no ORDER BY, so entries come back in whatever order SQLite returns them.
        Cursor cursor = getReadableDatabase().query(table, new String[]{"name"}, null, null, null, null, null);
        while (cursor.moveToNext()) {
            entries.add(cursor.getString(0));
        }
        cursor.close();
        return entries;
    }

    /** Written by the hide-category click listeners. */
    public void addEntry(String entry, String table) {
        ContentValues values = new ContentValues();
        values.put("name", entry);
        // CONFLICT_IGNORE turns a repeated entry into a no-op instead of an error, so each string
        // is stored at most once.
        getWritableDatabase().insertWithOnConflict(table, null, values, SQLiteDatabase.CONFLICT_IGNORE);
    }

    public void removeEntry(String entry, String table) {
        getWritableDatabase().delete(table, "name = ?", new String[]{entry});
    }

    public void clearTable(String table) {
        getWritableDatabase().delete(table, null, null);
    }
}
