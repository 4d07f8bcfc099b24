/*
 * Lists TrackOption entries in item_track rows for the TV screens. Each row shows its 1-based
 * position, the option's name and a selection icon. Rows are recycled through a TrackViewHolder
 * kept in the view's tag. Each option is read from the tracks field, which holds the same list
 * reference given to the superclass.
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

import java.util.ArrayList;

import app.network.TrackOption;

public final class AudioTrackAdapterTv extends ArrayAdapter<TrackOption> {
    public ArrayList<TrackOption> tracks;

    /**
     * The list is raw, so its elements must be TrackOption objects or the typed get in getView
     * throws ClassCastException.
     */
    public AudioTrackAdapterTv(Context context, ArrayList tracks) {
        super(context, R.layout.item_track, tracks);
        this.tracks = tracks;
    }

    @Override
    public final View getView(int i, View view, ViewGroup viewGroup) {
        View rootView;
        TrackViewHolder trackViewHolder;
        // The position must lie within tracks, otherwise IndexOutOfBoundsException is thrown
        // before any view is touched.
        TrackOption trackOption = this.tracks.get(i);
        if (view == null) {
            trackViewHolder = new TrackViewHolder();
            rootView = LayoutInflater.from(getContext()).inflate(R.layout.item_track, viewGroup, false);
            trackViewHolder.title = (TextView) rootView.findViewById(R.id.txtTitle);
            trackViewHolder.selectedIcon = (ImageView) rootView.findViewById(R.id.sel_track_iv);
            rootView.setTag(trackViewHolder);
        } else {
            trackViewHolder = (TrackViewHolder) view.getTag();
            rootView = view;
        }
        Log.d("AvAdapterTv", "getView: " + i);
        // Label format: position plus one, "- ", then the name; position 2 with name "French"
        // reads "3- French".
        StringBuilder sb = new StringBuilder();
        sb.append(i + 1);
        sb.append("- ");
        sb.append(trackOption.name);
        trackViewHolder.title.setText(sb.toString());
        // Selection is marked when the option's selectedPosition equals this row's position;
        // INVISIBLE keeps the icon's space in the layout.
        if (trackOption.selectedPosition == i) {
            trackViewHolder.selectedIcon.setVisibility(View.VISIBLE);
        } else {
            trackViewHolder.selectedIcon.setVisibility(View.INVISIBLE);
        }
        return rootView;
    }

    public static final class TrackViewHolder {
        public TextView title;
        public ImageView selectedIcon;
    }
}
