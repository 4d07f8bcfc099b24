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
 * Lists subtitle tracks with the vlc_subtitle_tv_layout row, caching its two TextViews in
 * VlcSubtitleHolder.
 */
public final class VlcSubtitleAdapter extends ArrayAdapter<SubtitleTrack> {

    public static final class VlcSubtitleHolder {
        public TextView subIdView;
        public TextView subNameView;
    }

    public VlcSubtitleAdapter(Vector<SubtitleTrack> data, Context context) {
        super(context, R.layout.vlc_subtitle_tv_layout, data);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // Get the data item for this position
        SubtitleTrack subtitleTrack = getItem(position);
        VlcSubtitleHolder hold;

        // Check if an existing view is being reused, otherwise inflate the view
        if (convertView == null) {
            hold = new VlcSubtitleHolder();

            convertView = LayoutInflater.from(getContext()).inflate(R.layout.vlc_subtitle_tv_layout, parent, false);

            hold.subIdView = (TextView) convertView.findViewById(R.id.sub_id);
            hold.subNameView = (TextView) convertView.findViewById(R.id.sub_name);

            // The holder is stored as the tag for reuse. A recycled view must come from this
            // layout or the cast below fails.
            convertView.setTag(hold);
        } else {
            hold = (VlcSubtitleHolder) convertView.getTag();

        }
        // Populate the data into the template view using the data object
        hold.subIdView.setText("" + subtitleTrack.id);
        // The id above is turned into a String by joining it to "". A bare int would make setText
        // look up a string resource.
        hold.subNameView.setText(subtitleTrack.name);

        // Return the completed view to render on screen
        return convertView;
    }

}
