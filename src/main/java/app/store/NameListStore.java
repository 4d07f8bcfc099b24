/*
 * Wraps one SQLite table of unique names whose autoincrement id records insertion order. add
 * inserts a name, remove deletes it by name, and getAll reads every name back sorted by that id,
 * giving an empty Vector when nothing is stored.
 */
package app.store;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.Vector;

/** A list of unique names kept in one table of its own database, in the order added (CategoryStore, FavoritesStore). */
public class NameListStore extends SQLiteOpenHelper {
    private final String table;

    public NameListStore(Context context, String file, String table) {
        super(context, file, null, 1);
        this.table = table;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + table + " (id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT UNIQUE)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public Vector<String> getAll() {
        Vector<String> entries = new Vector<>();
        Cursor cursor = getReadableDatabase().query(table, new String[]{"name"}, null, null, null, null, "id");
        while (cursor.moveToNext()) {
            entries.add(cursor.getString(0));
        }
        cursor.close();
        return entries;
    }

    public void add(String name) {
        ContentValues values = new ContentValues();
        values.put("name", name);
        // CONFLICT_IGNORE keeps an existing name at its first position: adding a, b, then a again
        // leaves getAll as [a, b]. Only remove followed by add moves a name to the end.
        getWritableDatabase().insertWithOnConflict(table, null, values, SQLiteDatabase.CONFLICT_IGNORE);
    }

    public void remove(String name) {
        // Removing a name that is not stored deletes nothing and raises no error.
        getWritableDatabase().delete(table, "name = ?", new String[]{name});
    }
}
