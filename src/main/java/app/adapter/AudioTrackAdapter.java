/*
 * Lists TrackOption entries in item_track_box rows. Each row is labelled with its 1-based position
 * and the option's name and shows a selection icon on the chosen entry. Rows are recycled through
 * a TrackBoxViewHolder kept in the view's tag. Each option is read from the tracks field, which
 * holds the same list reference passed to the superclass.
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

public final class AudioTrackAdapter extends ArrayAdapter<TrackOption> {
    public ArrayList<TrackOption> tracks;

    /**
     * The list is raw, so its elements must be TrackOption objects or the typed get in getView
     * throws ClassCastException.
     */
    public AudioTrackAdapter(Context context, ArrayList tracks) {
        super(context, R.layout.item_track_box, tracks);
        this.tracks = tracks;
    }

    @Override
    public final View getView(int i, View view, ViewGroup viewGroup) {
        View rootView;
        TrackBoxViewHolder trackBoxViewHolder;
        // The position must lie within tracks; a position outside it throws
        // IndexOutOfBoundsException.
        TrackOption trackOption = this.tracks.get(i);
        if (view == null) {
            trackBoxViewHolder = new TrackBoxViewHolder();
            rootView = LayoutInflater.from(getContext()).inflate(R.layout.item_track_box, viewGroup, false);
            trackBoxViewHolder.title = (TextView) rootView.findViewById(R.id.txtTitle);
            trackBoxViewHolder.selectedIcon = (ImageView) rootView.findViewById(R.id.sel_track_iv);
            rootView.setTag(trackBoxViewHolder);
        } else {
            trackBoxViewHolder = (TrackBoxViewHolder) view.getTag();
            rootView = view;
        }
        Log.d("AvAdapter", "getView: " + i);
        // The label is position plus one, a dash and the name, so position 0 with name "English"
        // reads "1- English".
        StringBuilder sb = new StringBuilder();
        sb.append(i + 1);
        sb.append("- ");
        sb.append(trackOption.name);
        trackBoxViewHolder.title.setText(sb.toString());
        // The icon shows only when the option's selectedPosition equals this row's position;
        // INVISIBLE keeps the icon's space in the layout, unlike GONE.
        if (trackOption.selectedPosition == i) {
            trackBoxViewHolder.selectedIcon.setVisibility(View.VISIBLE);
        } else {
            trackBoxViewHolder.selectedIcon.setVisibility(View.INVISIBLE);
        }
        return rootView;
    }

    public static final class TrackBoxViewHolder {
        public TextView title;
        public ImageView selectedIcon;
    }
}
