/*
 * Builds setting text rows from the fixed setting_list_grid_mobile layout. Each getView inflates a
 * new row and sets its textViewsetting text from names, and getItem returns the position rather
 * than the name.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bridevo.fourkplayer.R;
import com.bridevo.fourkplayer.SettingActivity;

import java.util.Vector;

public final class SettingGridAdapter extends BaseAdapter {

    public SettingActivity activity;
    /**
     * Static and separate from SettingAdapter's inflater. The most recently built
     * SettingGridAdapter sets it for all instances.
     */
    public static LayoutInflater inflater;
    public Vector<String> names;

    public SettingGridAdapter(SettingActivity activity, Vector<String> names) {
        this.activity = activity;
        inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.names = names;
    }

    @Override
    public int getCount() {
        return names.size();
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        // A fresh row is inflated with no parent on every call, so convertView is never reused.
        View vi = inflater.inflate(R.layout.setting_list_grid_mobile, null);

        TextView textView = (TextView) vi.findViewById(R.id.textViewsetting);
        textView.setText(names.get(i));

        return vi;
    }

}
