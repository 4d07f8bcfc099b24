/*
 * Settings page that changes the parental PIN (the fragment PasswordChangeListener and
 * DpadLeftKeyListener were written for). The user types the current PIN and a new one; the submit
 * button hands both to PasswordChangeListener, which checks the current PIN and saves the new one
 * under portalpass in the Preferences file. SettingActivity moves D-pad focus through pinInput,
 * confirmInput and submitButton.
 */
package app.network;

import android.app.UiModeManager;
import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.fragment.app.Fragment;

import com.bridevo.fourkplayer.HomeActivity;
import com.bridevo.fourkplayer.R;

public class ParentalControlFragment extends Fragment {
    public DisplayMetrics displayMetrics;
    public boolean isTablet;
    /**
     * The current PIN; PasswordChangeListener compares it with AppConfig.parentPassword.
     */
    public EditText pinInput;
    /**
     * The new PIN; PasswordChangeListener stores it in Preferences/portalpass.
     */
    public EditText confirmInput;
    public View submitButton;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        isTablet = getResources().getBoolean(R.bool.isTablet);
        displayMetrics = new DisplayMetrics();
        UiModeManager uiModeManager = (UiModeManager) requireActivity().getSystemService(Context.UI_MODE_SERVICE);
        requireActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        View view;
        if (HomeActivity.isAndroidTv(uiModeManager, displayMetrics.densityDpi)) {
            view = inflater.inflate(R.layout.fragment_parental_control_tv, container, false);
        } else if (isTablet) {
            view = inflater.inflate(R.layout.fragment_parental_control, container, false);
        } else {
            view = inflater.inflate(R.layout.fragment_parental_control_mobile, container, false);
        }
        try {
            pinInput = view.findViewById(R.id.current_password_et);
            confirmInput = view.findViewById(R.id.new_password_et);
            submitButton = view.findViewById(R.id.change_password_button);
            pinInput.setOnKeyListener(new DpadLeftKeyListener(this));
            submitButton.setOnClickListener(new PasswordChangeListener(this));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return view;
    }
}
