/*
 * Stores ordered channel lists in one SQLite table, one list per category key, and rebuilds them
 * as Channel2 objects. saveChannel appends one row, and saveChannels appends a whole list in
 * iteration order. getChannels reads a key's rows back sorted by the autoincrement id, so they
 * come out in insertion order, and getFavouriteNames reduces that result to names. Rows are never
 * updated or deduplicated, so replacing a list means calling clearChannels for the key before
 * saving again.
 */
package app.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.Vector;

import app.model.Channel;
import app.model.Channel2;

/**
 * The channels of each live category of the TV-box screens, in their stored order. A category is
 * keyed "<server key>_<name without spaces>"; "<server key>_Favourite" and "_History" hold the
 * favourites and the recently played.
 */
public class FavouriteStore extends SQLiteOpenHelper {

    public FavouriteStore(Context context) {
        super(context, "categorychannels.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // id is the only ordering column; every other column is text, including number.
        db.execSQL("CREATE TABLE channels (id INTEGER PRIMARY KEY AUTOINCREMENT, category TEXT, name TEXT, number TEXT, streamId TEXT, logoUrl TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public Vector<Channel2> getChannels(String key) {
        Vector<Channel2> channels = new Vector<>();
        // Sorting by id returns rows in the order they were inserted, and the column indices 0 to
        // 3 below follow this projection.
        Cursor cursor = getReadableDatabase().query("channels", new String[]{"name", "number", "streamId", "logoUrl"},
                "category = ?", new String[]{key}, null, null, "id");
        while (cursor.moveToNext()) {
            Channel2 channel = new Channel2();
            channel.name = cursor.getString(0);
            channel.number = cursor.getString(1);
            channel.streamId = cursor.getString(2);
            channel.logoUrl = cursor.getString(3);
            channels.add(channel);
        }
        cursor.close();
        return channels;
    }

    /** Names of the channels stored under key. */
    public Vector<String> getFavouriteNames(String key) {
        Vector<String> names = new Vector<>();
        for (Channel2 channel : getChannels(key)) {
            names.add(channel.name);
        }
        return names;
    }

    public void saveChannels(Vector<? extends Channel> channels, String key) {
        for (Channel channel : channels) {
            saveChannel(channel, key);
        }
    }

    /**
     * Saving a channel that is already under key adds a second row, so getChannels would return it
     * twice.
     */
    public void saveChannel(Channel channel, String key) {
        ContentValues values = new ContentValues();
        values.put("category", key);
        values.put("name", channel.name);
        values.put("number", channel.number);
        values.put("streamId", channel.streamId);
        values.put("logoUrl", channel.logoUrl);
        getWritableDatabase().insert("channels", null, values);
    }

    public void clearChannels(String key) {
        getWritableDatabase().delete("channels", "category = ?", new String[]{key});
    }
}
