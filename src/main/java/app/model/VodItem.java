/*
 * Reads an Xtream VOD category's id and name from JSON, and every parse also appends the new item
 * to the shared static list items.
 */
package app.model;

import java.util.Vector;

import org.json.JSONObject;

/** A VOD category of an Xtream server (get_vod_categories element). */
public class VodItem {
    public static final Vector<VodItem> items = new Vector<>();

    public String id;
    public String name;

    public static VodItem parse(JSONObject json) {
        VodItem item = new VodItem();
        // optString gives an empty string, not null, when the key is absent.
        item.id = json.optString("category_id");
        item.name = json.optString("category_name");
        items.add(item);
        return item;
    }
}
