package app.store;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.Vector;

/** The favourites: entries are the server key followed by a channel name or stream id, in the order added. */
public class FavoritesStore extends SQLiteOpenHelper {

    public FavoritesStore(Context context) {
        super(context, "favourites.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE favourites (id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT UNIQUE)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public Vector<String> getAll() {
        Vector<String> entries = new Vector<>();
        Cursor cursor = getReadableDatabase().query("favourites", new String[]{"name"}, null, null, null, null, "id");
        while (cursor.moveToNext()) {
            entries.add(cursor.getString(0));
        }
        cursor.close();
        return entries;
    }

    public void add(String name) {
        ContentValues values = new ContentValues();
        values.put("name", name);
        getWritableDatabase().insertWithOnConflict("favourites", null, values, SQLiteDatabase.CONFLICT_IGNORE);
    }

    public void remove(String name) {
        getWritableDatabase().delete("favourites", "name = ?", new String[]{name});
    }
}
