/*
 * Settings page with one button that opens the device's own settings.
 */
package app.network;

import android.content.Intent;
import android.provider.Settings;
import android.view.View;

import com.bridevo.fourkplayer.R;

public class AllSettingsFragment extends SettingsPageFragment {
    public AllSettingsFragment() {
        super(R.layout.fragment_all_settings_tv, R.layout.fragment_all_settings, R.layout.fragment_all_settings_mobile);
    }

    @Override
    public void bind(View view) {
        View openButton = view.findViewById(R.id.all_settings_button);
        openButton.setOnKeyListener(new DpadLeftKeyListener(this));
        // A click hands off to the system settings screen; this page keeps no state of its own.
        openButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // startActivity throws ActivityNotFoundException when no app handles
                // ACTION_SETTINGS; catching it keeps the click from crashing the app, and only the
                // stack trace is logged.
                try {
                    startActivity(new Intent(Settings.ACTION_SETTINGS));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
