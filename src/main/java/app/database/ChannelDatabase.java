/*
 * Remembers a single last-played live channel. save writes the category id, the category name and
 * the channel name into the row with pk_id 1. Each getter reads one column of that row. The
 * database is opened once in the constructor and kept in the database field. If opening fails, the
 * field stays null and isAvailable is false, while save and the getters use the field directly.
 */
package app.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/** The last played live channel: one row (pk_id 1) of table recentChannel with three values. */
public class ChannelDatabase extends SQLiteOpenHelper {
    public SQLiteDatabase database;

    public ChannelDatabase(Context context) {
        super(context, "recentchannel.db", null, 1);
        try {
            database = getWritableDatabase();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE recentChannel (pk_id INTEGER PRIMARY KEY, categoryId TEXT, categoryName TEXT, channelName TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public SQLiteDatabase getDatabase() {
        return database;
    }

    public boolean isAvailable() {
        return database != null && database.isOpen();
    }

    public void save(String categoryId, String categoryName, String channelName) {
        ContentValues values = new ContentValues();
        values.put("pk_id", 1);
        values.put("categoryId", categoryId);
        values.put("categoryName", categoryName);
        values.put("channelName", channelName);
        // CONFLICT_REPLACE on the fixed primary key 1 replaces the earlier row, so the table never
        // holds more than one row.
        database.insertWithOnConflict("recentChannel", null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    public String getCategoryId() {
        return get("categoryId");
    }

    public String getCategoryName() {
        return get("categoryName");
    }

    public String getChannelName() {
        return get("channelName");
    }

    private String get(String column) {
        String value = null;
        // Before the first save no row exists, so moveToFirst fails and get returns null.
        Cursor cursor = database.query("recentChannel", new String[]{column}, "pk_id = 1", null, null, null, null);
        if (cursor.moveToFirst()) {
            value = cursor.getString(0);
        }
        cursor.close();
        return value;
    }
}
