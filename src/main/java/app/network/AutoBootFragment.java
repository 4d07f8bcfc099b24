/*
 * Settings page that chooses whether the app starts when the device boots, stored under
 * currentbootornot in the setautobootoption file: setyes or setno (the default).
 */
package app.network;

import android.view.View;

import com.bridevo.fourkplayer.R;

public class AutoBootFragment extends SettingsPageFragment {
    public AutoBootFragment() {
        super(R.layout.fragment_auto_boot_tv, R.layout.fragment_auto_boot, R.layout.fragment_auto_boot_mobile);
    }

    @Override
    public void bind(View view) {
        optionGroup(view, "setautobootoption", "currentbootornot", "setno",
                new int[]{R.id.autoboot_yes_checkbox, R.id.autoboot_no_checkbox}, new String[]{"setyes", "setno"});
    }
}
