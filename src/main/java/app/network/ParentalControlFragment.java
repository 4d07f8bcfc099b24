/*
 * Settings page that changes the parental PIN (the fragment PasswordChangeListener and
 * DpadLeftKeyListener were written for). The user types the current PIN and a new one; the submit
 * button hands both to PasswordChangeListener, which checks the current PIN and saves the new one
 * under portalpass in the Preferences file. SettingActivity moves D-pad focus through pinInput,
 * confirmInput and submitButton.
 */
package app.network;

import android.view.View;
import android.widget.EditText;

import com.bridevo.fourkplayer.R;

public class ParentalControlFragment extends SettingsPageFragment {
    /**
     * The current PIN; PasswordChangeListener compares it with AppConfig.parentPassword.
     */
    public EditText pinInput;
    /**
     * The new PIN; PasswordChangeListener stores it in Preferences/portalpass.
     */
    public EditText confirmInput;
    public View submitButton;

    public ParentalControlFragment() {
        super(R.layout.fragment_parental_control_tv, R.layout.fragment_parental_control, R.layout.fragment_parental_control_mobile);
    }

    @Override
    public void bind(View view) {
        pinInput = view.findViewById(R.id.current_password_et);
        confirmInput = view.findViewById(R.id.new_password_et);
        submitButton = view.findViewById(R.id.change_password_button);
        pinInput.setOnKeyListener(new DpadLeftKeyListener(this));
        submitButton.setOnClickListener(new PasswordChangeListener(this));
    }
}
