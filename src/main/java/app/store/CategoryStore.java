package app.store;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.Vector;

/** The recently played entries (category row 1): the server key followed by a name or stream id, in play order. */
public class CategoryStore extends SQLiteOpenHelper {

    public CategoryStore(Context context) {
        super(context, "history.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE history (id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT UNIQUE)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public Vector<String> getAll() {
        Vector<String> entries = new Vector<>();
        Cursor cursor = getReadableDatabase().query("history", new String[]{"name"}, null, null, null, null, "id");
        while (cursor.moveToNext()) {
            entries.add(cursor.getString(0));
        }
        cursor.close();
        return entries;
    }

    public void add(String name) {
        ContentValues values = new ContentValues();
        values.put("name", name);
        getWritableDatabase().insertWithOnConflict("history", null, values, SQLiteDatabase.CONFLICT_IGNORE);
    }

    public void remove(String name) {
        getWritableDatabase().delete("history", "name = ?", new String[]{name});
    }
}
