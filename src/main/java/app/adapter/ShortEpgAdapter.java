/*
 * Short EPG of the playing channel: one row per programme with "start - end" and the title. The
 * box layout is short_epg_item; ShortEpgTvAdapter and ShortEpgMobileAdapter only change the row
 * layout. Views are cached in an EpgViewHolder kept in the row's tag.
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

import app.model.EpgEntry;

public class ShortEpgAdapter extends ArrayAdapter<EpgEntry> {
    public Vector<EpgEntry> entries;
    public int layoutResId;

    public ShortEpgAdapter(Vector<EpgEntry> entries, Context context) {
        this(entries, context, R.layout.short_epg_item);
    }

    public ShortEpgAdapter(Vector<EpgEntry> entries, Context context, int layoutResId) {
        super(context, layoutResId, entries);
        this.entries = entries;
        this.layoutResId = layoutResId;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        EpgViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(this.layoutResId, parent, false);
            holder = new EpgViewHolder();
            holder.time = (TextView) convertView.findViewById(R.id.epg_time);
            holder.title = (TextView) convertView.findViewById(R.id.epg_title);
            convertView.setTag(holder);
        } else {
            holder = (EpgViewHolder) convertView.getTag();
        }
        EpgEntry entry = this.entries.get(position);
        holder.time.setText(entry.startTime + " - " + entry.endTime);
        holder.title.setText(entry.title);
        return convertView;
    }

    public static final class EpgViewHolder {
        public TextView time;
        public TextView title;
    }
}
