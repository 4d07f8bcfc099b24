/*
 * Handles the change-parent-password button in the settings fragment. It checks both fields and
 * compares the current password with AppConfig.parentPassword. On success it saves the new
 * password to preferences and to memory. Every outcome is reported in a toast.
 */
package app.network;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.Toast;

import com.bridevo.fourkplayer.R;

public final class PasswordChangeListener implements View.OnClickListener {
    public final ParentalControlFragment settingsFragment;

    public PasswordChangeListener(ParentalControlFragment fragment) {
        this.settingsFragment = fragment;
    }

    @Override
    public void onClick(View v) {
        String message;
        int duration = Toast.LENGTH_SHORT;
        // The checks run in order: an empty field first, then a wrong current password, which gets
        // the long toast. Nothing is written unless both checks pass.
        if (this.settingsFragment.pinInput.getText().toString().equals("") || app.util.TextHelpers.isBlank(this.settingsFragment.pinInput) || this.settingsFragment.confirmInput.getText().toString().equals("") || app.util.TextHelpers.isBlank(this.settingsFragment.confirmInput)) {
            message = this.settingsFragment.getResources().getString(R.string.field_cannot_empty);
        } else if (!this.settingsFragment.pinInput.getText().toString().equals(AppConfig.parentPassword)) {
            message = this.settingsFragment.getResources().getString(R.string.enter_correct_parent_password);
            duration = Toast.LENGTH_LONG;
        } else {
            SharedPreferences.Editor editor = this.settingsFragment.requireActivity().getSharedPreferences("Preferences", Context.MODE_PRIVATE).edit();
            // The new password is trimmed before it is saved, but the current one is compared
            // without trimming; for example, " 1234 " is saved as "1234".
            editor.putString("portalpass", this.settingsFragment.confirmInput.getText().toString().trim());
            editor.commit();
            AppConfig.parentPassword = this.settingsFragment.confirmInput.getText().toString().trim();
            message = this.settingsFragment.getResources().getString(R.string.password_updated_successfully);
        }
        Toast.makeText(this.settingsFragment.requireActivity(), message, duration).show();
    }
}
