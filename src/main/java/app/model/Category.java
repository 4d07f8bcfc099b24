/*
 * Parses live-category objects into a static list and looks them up by id. findById scans items in
 * order and returns the first category whose id matches, or null.
 */
package app.model;

import java.util.Vector;

import org.json.JSONObject;

/** A live category of an Xtream server (get_live_categories element) with its channels. */
public class Category {
    public static final Vector<Category> items = new Vector<>();

    public String id = "";
    public String name = "";
    public Vector<Channel> channels = new Vector<>();

    public static Category parse(JSONObject json) {
        // Built as a Category2 row with flag "0" and position items.size() + 3, so the first
        // parsed category gets 3 and the second gets 4.
        Category category = new Category2("", "", "0", items.size() + 3);
        category.id = json.optString("category_id");
        category.name = json.optString("category_name");
        items.add(category);
        return category;
    }

    public static Category findById(String id) {
        for (Category category : items) {
            if (category.id.equals(id)) {
                return category;
            }
        }
        return null;
    }
}
