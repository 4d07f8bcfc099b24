/*
 * Reads one series category object into its id and name, both strings that default to empty, and
 * appends it to the static items list without any deduplication.
 */
package app.model;

import java.util.Vector;

import org.json.JSONObject;

/** A series category of an Xtream server (get_series_categories element). */
public class SeriesCategory {
    public static final Vector<SeriesCategory> items = new Vector<>();

    public String id;
    public String name;

    public static SeriesCategory parse(JSONObject json) {
        SeriesCategory category = new SeriesCategory();
        category.id = json.optString("category_id");
        category.name = json.optString("category_name");
        items.add(category);
        return category;
    }
}
