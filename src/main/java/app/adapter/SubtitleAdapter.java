package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.bridevo.fourkplayer.R;

import java.util.Vector;

import app.model.SubtitleTrack;

/**
 * Lists subtitle tracks as id and name, caching the two TextViews in a SubtitleHolder per row.
 */
public final class SubtitleAdapter extends ArrayAdapter<SubtitleTrack> {

    public static final class SubtitleHolder {
        public TextView subIdView;
        public TextView subNameView;
    }

    public SubtitleAdapter(Vector<SubtitleTrack> data, Context context) {
        super(context, R.layout.subtitle_layout, data);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // Get the data item for this position
        SubtitleTrack subtitle = getItem(position);

        SubtitleHolder hold;

        // Check if an existing view is being reused, otherwise inflate the view
        if (convertView == null) {
            hold = new SubtitleHolder();

            convertView = LayoutInflater.from(getContext()).inflate(R.layout.subtitle_layout, parent, false);

            hold.subIdView = (TextView) convertView.findViewById(R.id.sub_id);
            hold.subNameView = (TextView) convertView.findViewById(R.id.sub_name);

            // The holder rides on the view's tag so recycled rows skip findViewById. A reused view
            // must come from subtitle_layout or the cast below fails.
            convertView.setTag(hold);
        } else {
            hold = (SubtitleHolder) convertView.getTag();

        }
        // Populate the data into the template view using the data object
        hold.subIdView.setText("" + subtitle.id);
        // The id above is joined to "" so it is set as text. An int passed straight to setText
        // would be looked up as a string resource.
        hold.subNameView.setText(subtitle.name);

        // Return the completed view to render on screen
        return convertView;
    }
}
