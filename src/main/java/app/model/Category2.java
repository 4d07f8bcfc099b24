package app.model;

import java.util.Vector;

import org.json.JSONObject;

/**
 * A live category row of the TV-box screens and of the category database: flag "0", position
 * gives the order (Favourite 1, History 2, server categories from 3). items holds the parsed ones.
 */
public class Category2 extends Category {
    public static final Vector<Category2> items = new Vector<>();

    public String flag;
    public int position;

    public Category2(String id, String name, String flag, int position) {
        this.id = id;
        this.name = name;
        this.flag = flag;
        this.position = position;
    }

    public static Category2 parse(JSONObject json, int position) {
        Category2 category = new Category2(json.optString("category_id"), json.optString("category_name"), "0", position);
        items.add(category);
        return category;
    }
}
