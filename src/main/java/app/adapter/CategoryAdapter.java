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
    public CategoryAdapter(Context context, Vector vector, int i) {
        // Mapping: 1 gives text_item221, 2 gives category_mobile_item_list, 3 gives text_item33,
        // and 0 or any other value gives text_item_mobile.
        super(context, i == 1 ? R.layout.text_item221
                : i == 2 ? R.layout.category_mobile_item_list
                : i == 3 ? R.layout.text_item33
                : R.layout.text_item_mobile, vector);
        this.type = i;
        this.context = context;
        this.items = vector;
    }

    @Override
    public final View getView(int i, View view, ViewGroup viewGroup) {
        View view2;
        // getView's mapping: 0 uses text_item_mobile, 1 uses text_item221, 2 uses
        // category_mobile_item_list, and any other value uses text_item33.
        switch (this.type) {
            case 0:
                view2 = ((LayoutInflater) this.context.getSystemService("layout_inflater")).inflate(R.layout.text_item_mobile, viewGroup, false);
                TextView textView = (TextView) view2.findViewById(R.id.cat_name);
                ImageView imageView = (ImageView) view2.findViewById(R.id.movie_lock);
                // Items are cast to CharSequence, so the Vector must hold strings or other
                // character sequences.
                textView.setText((CharSequence) this.items.get(i));
                try {
                    // A missing entry or a value of 0 hides the icon (8 is GONE); any other value
                    // shows it (0 is VISIBLE). Exceptions are printed and leave the icon as
                    // inflated.
                    if (LockRegistry.lockStates.get(this.items.get(i)) == null || LockRegistry.lockStates.get(this.items.get(i)).intValue() == 0) {
                        imageView.setVisibility(8);
                    } else {
                        imageView.setVisibility(0);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 1:
                LayoutInflater layoutInflater = (LayoutInflater) this.context.getSystemService("layout_inflater");
                // Type 1 logs each bound name under the tag ChannelCustomArrayAdapt; the String
                // cast throws before the row is inflated if the item is not a String.
                Log.d("ChannelCustomArrayAdapt", TextHelpers.builder("getView: ").append((String) this.items.get(i)).toString());
                view2 = layoutInflater.inflate(R.layout.text_item221, viewGroup, false);
                ((TextView) view2.findViewById(R.id.cat_name)).setText((CharSequence) this.items.get(i));
                break;
            case 2:
                view2 = ((LayoutInflater) this.context.getSystemService("layout_inflater")).inflate(R.layout.category_mobile_item_list, viewGroup, false);
                ((TextView) view2.findViewById(R.id.label)).setText((CharSequence) this.items.get(i));
                break;
            default:
                view2 = ((LayoutInflater) this.context.getSystemService("layout_inflater")).inflate(R.layout.text_item33, viewGroup, false);
                TextView textView2 = (TextView) view2.findViewById(R.id.cat_name);
                ImageView imageView2 = (ImageView) view2.findViewById(R.id.movie_lock);
                textView2.setText((CharSequence) this.items.get(i));
                try {
                    // The same lock rule as type 0 applies: no entry or 0 hides the icon, anything
                    // else shows it.
                    if (LockRegistry.lockStates.get(this.items.get(i)) == null || LockRegistry.lockStates.get(this.items.get(i)).intValue() == 0) {
                        imageView2.setVisibility(8);
                    } else {
                        imageView2.setVisibility(0);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }
        return view2;
    }
}
