/*
 * Stores live TV categories in one SQLite table shared by every server key string. getCategories
 * reads one key's rows sorted by position and closes the helper afterwards. getCategoryIds is
 * built on getCategories. saveCategories adds each category with a plain insert. The table has no
 * unique constraint, so saving a list twice for the same key stores every row twice unless
 * clearCategories runs first for that key. onUpgrade does nothing, so a schema change here is not
 * applied to an existing database.
 */
package app.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.Vector;

import app.model.Category2;

/** The live categories of each server key (database LiveTvCatDB11), in the order of their position. */
public class CategoryRepository extends SQLiteOpenHelper {
    public Context context;

    public CategoryRepository(Context context) {
        super(context, "LiveTvCatDB11", null, 1);
        this.context = context;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Rows have no primary key. Only clearCategories removes them, and it removes a whole
        // server key at a time.
        db.execSQL("CREATE TABLE categories (serverKey TEXT, id TEXT, name TEXT, flag TEXT, position INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public Vector<Category2> getCategories(String serverKey) {
        Vector<Category2> categories = new Vector<>();
        // The selected columns come back in the order id, name, flag, position, which is why the
        // loop reads indices 0 to 3.
        Cursor cursor = getReadableDatabase().query("categories", new String[]{"id", "name", "flag", "position"},
                "serverKey = ?", new String[]{serverKey}, null, null, "position");
        while (cursor.moveToNext()) {
            categories.add(new Category2(cursor.getString(0), cursor.getString(1), cursor.getString(2), cursor.getInt(3)));
        }
        cursor.close();
        // Closed, so that a deleteDatabase("LiveTvCatDB11") that follows takes effect for the next write.
        close();
        return categories;
    }

    /** Ids of the categories already stored for serverKey. */
    public Vector<String> getCategoryIds(String serverKey) {
        Vector<String> ids = new Vector<>();
        // Each call opens and closes the database through getCategories, so the ids follow the
        // stored position order.
        for (Category2 category : getCategories(serverKey)) {
            ids.add(category.id);
        }
        return ids;
    }

    public void saveCategories(Vector<Category2> categories, String serverKey) {
        for (Category2 category : categories) {
            saveCategory(category, serverKey);
        }
    }

    public void saveCategory(Category2 category, String serverKey) {
        ContentValues values = new ContentValues();
        values.put("serverKey", serverKey);
        values.put("id", category.id);
        values.put("name", category.name);
        values.put("flag", category.flag);
        values.put("position", category.position);
        // SQLiteDatabase.insert reports failure with a -1 return instead of throwing, and the
        // result is ignored here.
        getWritableDatabase().insert("categories", null, values);
    }

    public void clearCategories(String serverKey) {
        getWritableDatabase().delete("categories", "serverKey = ?", new String[]{serverKey});
    }
}
