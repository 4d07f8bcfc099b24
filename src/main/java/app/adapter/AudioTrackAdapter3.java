/*
 * Binds a Vector of AudioTrack objects to rows inflated from audio_track_layout, each row showing
 * the track's id and name. getView inflates a row only when no recycled view is passed in. On
 * inflation it caches the two TextViews in an AudioTrackViewHolder stored as the row's tag, so
 * recycled rows skip the findViewById lookups.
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

import app.model.AudioTrack;
import app.util.TextHelpers;

public final class AudioTrackAdapter3 extends ArrayAdapter<AudioTrack> {
    public AudioTrackAdapter3(Vector<AudioTrack> audioTracks, Context context) {
        super(context, R.layout.audio_track_layout, audioTracks);
    }

    @Override
    public final View getView(int i, View view, ViewGroup viewGroup) {
        View rootView;
        AudioTrackViewHolder audioTrackViewHolder;
        AudioTrack item = getItem(i);
        if (view == null) {
            audioTrackViewHolder = new AudioTrackViewHolder();
            rootView = LayoutInflater.from(getContext()).inflate(R.layout.audio_track_layout, viewGroup, false);
            audioTrackViewHolder.id = (TextView) rootView.findViewById(R.id.audio_id);
            audioTrackViewHolder.name = (TextView) rootView.findViewById(R.id.audio_name);
            rootView.setTag(audioTrackViewHolder);
        } else {
            // A recycled view always carries a holder, because the branch above is the only place
            // rows are created and it tags every row it inflates.
            audioTrackViewHolder = (AudioTrackViewHolder) view.getTag();
            rootView = view;
        }
        // The id goes through a StringBuilder before setText, so whatever type id has, it reaches
        // the TextView as text.
        StringBuilder builder = TextHelpers.builder("");
        builder.append(item.id);
        audioTrackViewHolder.id.setText(builder.toString());
        audioTrackViewHolder.name.setText(item.name);
        return rootView;
    }

    /**
     * Per-row cache of the two text views, filled once when the row is inflated.
     */
    public static final class AudioTrackViewHolder {
        public TextView id;
        public TextView name;
    }
}
