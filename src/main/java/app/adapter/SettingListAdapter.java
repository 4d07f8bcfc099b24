/*
 * TV version of SettingAdapter for the settings list of SettingActivity: the same rows in the
 * setting_list_grid_tv layout, a TextView textViewsetting holding the option name.
 */
package app.adapter;

import com.bridevo.fourkplayer.R;
import com.bridevo.fourkplayer.SettingActivity;

import java.util.Vector;

public final class SettingListAdapter extends SettingAdapter {

    public SettingListAdapter(SettingActivity activity, Vector<String> names) {
        super(activity, names, R.layout.setting_list_grid_tv);
    }
}
