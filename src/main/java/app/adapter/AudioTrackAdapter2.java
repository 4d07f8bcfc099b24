package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.bridevo.fourkplayer.R;

import java.util.Vector;

import app.model.AudioTrack;

/**
 * Lists audio tracks as id and name, caching the two TextViews per row in AudioTrackHolder.
 */
public final class AudioTrackAdapter2 extends ArrayAdapter<AudioTrack> {

    public static final class AudioTrackHolder {
        public TextView audioIdView;
        public TextView audioNameView;
    }

    public AudioTrackAdapter2(Vector<AudioTrack> data, Context context) {
        super(context, R.layout.vlc_audio_track_tv_layout, data);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // Get the data item for this position
        AudioTrack audioTrack = getItem(position);
        AudioTrackHolder hold;

        // Check if an existing view is being reused, otherwise inflate the view
        if (convertView == null) {
            hold = new AudioTrackHolder();

            convertView = LayoutInflater.from(getContext()).inflate(R.layout.vlc_audio_track_tv_layout, parent, false);

            hold.audioIdView = (TextView) convertView.findViewById(R.id.audio_id);
            hold.audioNameView = (TextView) convertView.findViewById(R.id.audio_name);

            // Tagging the view with its holder lets recycled rows skip findViewById. A reused view
            // must carry an AudioTrackHolder tag.
            convertView.setTag(hold);
        } else {
            hold = (AudioTrackHolder) convertView.getTag();

        }
        // Populate the data into the template view using the data object
        hold.audioIdView.setText("" + audioTrack.id);
        // The id above is joined to "" so it is set as text. An int passed to setText would be
        // read as a string resource id.
        hold.audioNameView.setText(audioTrack.name);
        // Return the completed view to render on screen
        return convertView;
    }

}
