/*
 * Shows setting names as text rows. Each call inflates the chosen layout, setting_list_grid by
 * default, and writes names.get(i) into its textViewsetting view. getItem returns the position
 * itself, not the name.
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

public class SettingAdapter extends BaseAdapter {

    public SettingActivity activity;
    /**
     * Static, so each new SettingAdapter replaces the inflater that all instances use.
     * SettingGridAdapter keeps its own separate field.
     */
    public static LayoutInflater inflater;
    public Vector<String> names;
    /**
     * Row layout: setting_list_grid here, setting_list_grid_tv in SettingListAdapter.
     */
    public int layoutResId;

    public SettingAdapter(SettingActivity activity, Vector<String> names) {
        this(activity, names, R.layout.setting_list_grid);
    }

    /**
     * The layout passed here must contain a TextView with the id textViewsetting, or getView
     * fails.
     */
    public SettingAdapter(SettingActivity activity, Vector<String> names, int layoutResId) {
        this.activity = activity;
        inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.names = names;
        this.layoutResId = layoutResId;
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
        // The recycled view is ignored and the parent is null, so each call builds a new,
        // unattached row.
        View vi = inflater.inflate(this.layoutResId, null);

        TextView textView = (TextView) vi.findViewById(R.id.textViewsetting);
        textView.setText(names.get(i));

        return vi;
    }

}
