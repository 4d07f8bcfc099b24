/*
 * ExoPlayer resize modes of the aspect-ratio dialog (box rows, item_track_box): each row shows the mode's name
 * and a selection icon on the row whose position equals the item's selectedPosition. Views are
 * cached in a RatioViewHolder kept in the row's tag. AspectRatioAdapterTv only changes the row
 * layout (item_track).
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

import app.model.AspectRatioItem;

public class AspectRatioAdapter extends ArrayAdapter<AspectRatioItem> {
    /**
     * Names of ExoPlayer's RESIZE_MODE_* values 0 to 4: fit, fixed width, fixed height, fill,
     * zoom.
     */
    public static final String[] MODE_NAMES = {"Fit", "Fixed Width", "Fixed Height", "Fill", "Zoom"};
    public Vector<AspectRatioItem> items;
    public int layoutResId;

    public AspectRatioAdapter(Vector<AspectRatioItem> items, Context context) {
        this(items, context, R.layout.item_track_box);
    }

    public AspectRatioAdapter(Vector<AspectRatioItem> items, Context context, int layoutResId) {
        super(context, layoutResId, items);
        this.items = items;
        this.layoutResId = layoutResId;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        RatioViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(this.layoutResId, parent, false);
            holder = new RatioViewHolder();
            holder.title = (TextView) convertView.findViewById(R.id.txtTitle);
            holder.selectedIcon = (ImageView) convertView.findViewById(R.id.sel_track_iv);
            convertView.setTag(holder);
        } else {
            holder = (RatioViewHolder) convertView.getTag();
        }
        AspectRatioItem item = this.items.get(position);
        holder.title.setText(MODE_NAMES[item.resizeMode]);
        holder.selectedIcon.setVisibility(item.selectedPosition == position ? View.VISIBLE : View.INVISIBLE);
        return convertView;
    }

    public static final class RatioViewHolder {
        public TextView title;
        public ImageView selectedIcon;
    }
}
