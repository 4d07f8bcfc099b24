/*
 * Builds one row per category name with a count beside it. Row 0 shows how many entries the
 * favourites store holds, row 1 how many the category store kept as historyStore holds, and every
 * later row the channel count of the same-named category in AppCache. A new row is inflated on
 * each call, so convertView is ignored and no holder is kept. Both stores are created once in the
 * constructor and read again on every getView.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.bridevo.fourkplayer.R;

import java.util.Vector;

import app.network.AppCache;
import app.store.CategoryStore;
import app.store.FavoritesStore;

/**
 * Shows category names together with their item counts.
 */

public final class CategoryCountAdapter extends ArrayAdapter<String> {

    public Context context;
    public Vector<String> categories;
    public FavoritesStore favoritesStore;
    public CategoryStore historyStore;


    /**
     * The same categories vector backs ArrayAdapter's count and the labels read in getView, so
     * positions and names stay aligned.
     */
    public CategoryCountAdapter(Context context, Vector<String> categories) {
        super(context, R.layout.text_item20, categories);
        this.context = context;
        this.categories = categories;
        this.favoritesStore = new FavoritesStore(context);
        this.historyStore = new CategoryStore(context);
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Inflate the layout for each item in the list
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View rowView = inflater.inflate(R.layout.text_item20, parent, false);

        // Get the text view
        TextView label = (TextView) rowView.findViewById(R.id.cat_name);
        TextView category_items = (TextView) rowView.findViewById(R.id.cat_items);


        // Set the text for the text view
        label.setText(categories.get(position));

        // A null from findCategory, for a name not present in AppCache, makes the channels access
        // throw NullPointerException; it is caught here and only printed, so that row keeps the
        // count text from the layout.
        try{
            // The first two rows count stored lists, the others count category items
            if (position == 0) {
                category_items.setText("" + favoritesStore.getAll().size());
            } else if (position == 1) {
                category_items.setText("" + historyStore.getAll().size());
            } else {
                // With AppCache.categories null or empty, rows from index 2 on get no count at
                // all.
                if (AppCache.categories != null){
                    if (!AppCache.categories.isEmpty()){
                        category_items.setText("" + AppCache.findCategory(categories.get(position)).channels.size());
                    }
                }
            }
        }catch (Exception e){
            try{
                e.printStackTrace();
            }catch (Exception ex){
                ex.printStackTrace();
            }
        }

        return rowView;
    }
}
