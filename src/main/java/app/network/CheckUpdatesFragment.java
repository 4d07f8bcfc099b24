/*
 * Settings page that shows the installed version and asks the update server again, with the same
 * request and listener as SettingActivity.onCreate.
 */
package app.network;

import android.view.View;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.bridevo.fourkplayer.R;
import com.bridevo.fourkplayer.SettingActivity;
import com.bridevo.fourkplayer.UrlBuilder;

/**
 * Settings page showing the installed version name, with a button that asks the update server
 * again.
 */
public class CheckUpdatesFragment extends SettingsPageFragment {
    public CheckUpdatesFragment() {
        // Hands SettingsPageFragment this page's three layouts in the order its constructor takes
        // them.
        super(R.layout.fragment_check_updates_tv, R.layout.fragment_check_updates, R.layout.fragment_check_updates_mobile);
    }

    @Override
    public void bind(View view) throws Exception {
        TextView versionText = view.findViewById(R.id.app_version_tv);
        // versionName is read from the package manager entry for this app's own package;
        // getPackageInfo can throw when the name is not found, which is why bind declares
        // Exception.
        versionText.setText(requireActivity().getPackageManager().getPackageInfo(requireActivity().getPackageName(), 0).versionName);
        View checkButton = view.findViewById(R.id.check_updates_button);
        checkButton.setOnKeyListener(new DpadLeftKeyListener(this));
        // Sends the same update request as SettingActivity.onCreate; SettingResponseListener
        // handles the answer.
        checkButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // A new request queue is built on each click; the cast requires the host to be
                    // a SettingActivity, any failure here, that cast included, is only logged, and
                    // network errors go to VolleyErrorLogger.
                    Volley.newRequestQueue(requireActivity()).add(new StringRequest(Request.Method.GET, UrlBuilder.build("whatIsTheMeaning".getBytes()), new SettingResponseListener((SettingActivity) requireActivity()), new VolleyErrorLogger()));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
