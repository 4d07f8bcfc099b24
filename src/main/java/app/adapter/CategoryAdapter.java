/*
 * Builds category rows in one of four layouts chosen by the type given at construction, reading
 * each item as a category name. Types 0 and 3, and in getView any other value too, also show a
 * lock icon. Its visibility comes from LockRegistry.lockStates, looked up by the item. Every
 * getView call inflates a new row through the layout inflater service, and the passed-in view is
 * not used.
 */
package app.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bridevo.fourkplayer.R;

import java.util.Vector;

import app.network.LockRegistry;
import app.util.TextHelpers;

public final class CategoryAdapter extends ArrayAdapter {
    public Context context;
    public Vector items;
    /**
     * Fixed at construction; it picks both the layout handed to the superclass and the branch
     * taken in getView.
     */
    public final int type;

    // type selects the row layout
    public CategoryAdapter(Context context, Vector items, int type) {
        // Mapping: 1 gives text_item221, 2 gives category_mobile_item_list, 3 gives text_item33,
        // and 0 or any other value gives text_item_mobile.
        super(context, type == 1 ? R.layout.text_item221
                : type == 2 ? R.layout.category_mobile_item_list
                : type == 3 ? R.layout.text_item33
                : R.layout.text_item_mobile, items);
        this.type = type;
        this.context = context;
        this.items = items;
    }

    @Override
    public final View getView(int i, View view, ViewGroup viewGroup) {
        View rowView;
        // getView's mapping: 0 uses text_item_mobile, 1 uses text_item221, 2 uses
        // category_mobile_item_list, and any other value uses text_item33.
        switch (this.type) {
            case 0:
                rowView = ((LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.text_item_mobile, viewGroup, false);
                TextView textView = (TextView) rowView.findViewById(R.id.cat_name);
                ImageView imageView = (ImageView) rowView.findViewById(R.id.movie_lock);
                // Items are cast to CharSequence, so the Vector must hold strings or other
                // character sequences.
                textView.setText((CharSequence) this.items.get(i));
                try {
                    // A missing entry or a value of 0 hides the icon; any other value shows it.
                    // Exceptions are printed and leave the icon as inflated.
                    if (LockRegistry.lockStates.get(this.items.get(i)) == null || LockRegistry.lockStates.get(this.items.get(i)).intValue() == 0) {
                        imageView.setVisibility(View.GONE);
                    } else {
                        imageView.setVisibility(View.VISIBLE);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 1:
                LayoutInflater layoutInflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                // Type 1 logs each bound name under the tag ChannelCustomArrayAdapt; the String
                // cast throws before the row is inflated if the item is not a String.
                Log.d("ChannelCustomArrayAdapt", TextHelpers.builder("getView: ").append((String) this.items.get(i)).toString());
                rowView = layoutInflater.inflate(R.layout.text_item221, viewGroup, false);
                ((TextView) rowView.findViewById(R.id.cat_name)).setText((CharSequence) this.items.get(i));
                break;
            case 2:
                rowView = ((LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.category_mobile_item_list, viewGroup, false);
                ((TextView) rowView.findViewById(R.id.label)).setText((CharSequence) this.items.get(i));
                break;
            default:
                rowView = ((LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.text_item33, viewGroup, false);
                TextView nameView = (TextView) rowView.findViewById(R.id.cat_name);
                ImageView lockIcon = (ImageView) rowView.findViewById(R.id.movie_lock);
                nameView.setText((CharSequence) this.items.get(i));
                try {
                    // The same lock rule as type 0 applies: no entry or 0 hides the icon, anything
                    // else shows it.
                    if (LockRegistry.lockStates.get(this.items.get(i)) == null || LockRegistry.lockStates.get(this.items.get(i)).intValue() == 0) {
                        lockIcon.setVisibility(View.GONE);
                    } else {
                        lockIcon.setVisibility(View.VISIBLE);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }
        return rowView;
    }
}
