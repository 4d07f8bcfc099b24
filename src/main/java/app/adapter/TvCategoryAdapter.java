/*
 * Builds TV category rows in two modes set by type. Type 0 treats items as category names and
 * looks their lock state up in LockRegistry.lockStates. Any other type treats items as Category
 * objects and reads name and lockState from them. Each row shows the name and a lock icon that is
 * hidden when the lock state is 0 or missing. A new row is inflated on every getView call.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bridevo.fourkplayer.R;

import java.util.Vector;

import app.network.Category;
import app.network.LockRegistry;

public final class TvCategoryAdapter extends ArrayAdapter {
    public Context context;
    public Vector items;
    /**
     * Fixed at construction; it chooses the superclass layout and the branch in getView.
     */
    public final int type;

    // type selects the row layout
    public TvCategoryAdapter(Context context, Vector items, int type) {
        // Type 1 gives category_text_item21; 0 and every other value give text_item_tv_33.
        super(context, type != 1 ? R.layout.text_item_tv_33 : R.layout.category_text_item21, items);
        this.type = type;
        this.context = context;
        this.items = items;
    }

    @Override
    public final View getView(int i, View view, ViewGroup viewGroup) {
        View rowView;
        switch (this.type) {
            case 0:
                LayoutInflater layoutInflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                rowView = layoutInflater.inflate(R.layout.text_item_tv_33, viewGroup, false);
                TextView textView = (TextView) rowView.findViewById(R.id.cat_name);
                ImageView imageView = (ImageView) rowView.findViewById(R.id.movie_lock);
                // Type 0 items are cast to CharSequence, so they must be strings or other
                // character sequences.
                textView.setText((CharSequence) this.items.get(i));
                try {
                    // No entry or a value of 0 hides the icon, any other value shows it; an
                    // exception is printed and leaves the icon as inflated.
                    if (LockRegistry.lockStates.get(this.items.get(i)) == null || LockRegistry.lockStates.get(this.items.get(i)).intValue() == 0) {
                        imageView.setVisibility(View.GONE);
                    } else {
                        imageView.setVisibility(View.VISIBLE);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            default:
                LayoutInflater inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                rowView = inflater.inflate(R.layout.category_text_item21, viewGroup, false);
                TextView label = (TextView) rowView.findViewById(R.id.label);
                ImageView lockIcon = (ImageView) rowView.findViewById(R.id.movie_lock);
                // Here each item must be a Category; there is no try, so another element type or a
                // null element throws out of getView.
                label.setText(((Category) this.items.get(i)).name);
                // A lockState of 0 hides the icon; any nonzero value shows it.
                if (((Category) this.items.get(i)).lockState == 0) {
                    lockIcon.setVisibility(View.GONE);
                } else {
                    lockIcon.setVisibility(View.VISIBLE);
                }
                break;
        }
        return rowView;
    }
}
