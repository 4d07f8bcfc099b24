/*
 * Fills TV category rows from text_item_tv with a name and a count. The first row counts the
 * favourites store, the second counts the category store held in historyStore, and each other row
 * counts the channels of the matching AppCache category. Every call inflates a fresh row and
 * ignores convertView. Both stores belong to this adapter and are queried on every bind.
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

public final class CategoryCountTvAdapter extends ArrayAdapter<String> {

    public Context context;
    public Vector<String> categories;
    public FavoritesStore favoritesStore;
    public CategoryStore historyStore;

    /**
     * The names vector is given to ArrayAdapter and also kept in categories, so the row count and
     * the labels read in getView come from the same list.
     */
    public CategoryCountTvAdapter(Context context, Vector<String> categories) {
        super(context, R.layout.text_item_tv, categories);
        this.context = context;
        this.categories = categories;
        this.favoritesStore = new FavoritesStore(context);
        this.historyStore = new CategoryStore(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Inflate the layout for each item in the list
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View rowView = inflater.inflate(R.layout.text_item_tv, parent, false);

        // Get the text view
        TextView label = (TextView) rowView.findViewById(R.id.cat_name);
        TextView category_items = (TextView) rowView.findViewById(R.id.cat_items);

        // Set the text for the text view
        label.setText(categories.get(position));

        // Any failure while counting is caught and printed, and the row still returns with its
        // label set. An example is a category missing from AppCache, where findCategory's null
        // result is dereferenced.
        try{
            // The first two rows count stored lists, the others count category items
            if (position == 0) {
                category_items.setText("" + favoritesStore.getAll().size());
            } else if (position == 1) {
                category_items.setText("" + historyStore.getAll().size());
            } else {
                // When the cache holds no categories yet, rows past index 1 show no count.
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
