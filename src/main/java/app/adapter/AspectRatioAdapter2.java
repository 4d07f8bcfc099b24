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

import app.model.AspectRatio;

/**
 * Shows aspect ratio titles, caching the title view in AspectRatioHolder. AspectRatioAdapter3
 * only changes the row layout (aspect_ratio_tv_layout).
 */
public class AspectRatioAdapter2 extends ArrayAdapter<AspectRatio> {

    public static final class AspectRatioHolder {
        public TextView titleView;
    }

    public int layoutResId;

    public AspectRatioAdapter2(Vector<AspectRatio> data, Context context) {
        this(data, context, R.layout.aspect_ratio_layout);
    }

    public AspectRatioAdapter2(Vector<AspectRatio> data, Context context, int layoutResId) {
        super(context, layoutResId, data);
        this.layoutResId = layoutResId;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // Get the data item for this position
        AspectRatio item = getItem(position);

        AspectRatioHolder hold;

        // Check if an existing view is being reused, otherwise inflate the view
        if (convertView == null) {
            hold = new AspectRatioHolder();

            convertView = LayoutInflater.from(getContext()).inflate(this.layoutResId, parent, false);

            hold.titleView = (TextView) convertView.findViewById(R.id.txtTitle);

            ImageView sel_img = (ImageView) convertView.findViewById(R.id.sel_track_iv);

            // The holder is kept in the tag so recycled rows skip findViewById.
            convertView.setTag(hold);
        } else {
            // A reused view must come from the row layout, since its tag is cast straight to
            // AspectRatioHolder.
            hold = (AspectRatioHolder) convertView.getTag();

        }
        // Populate the data into the template view using the data object
        hold.titleView.setText(item.title);

        // Return the completed view to render on screen
        return convertView;
    }

}
