/*
 * Settings page that manages the hidden categories: after the parental PIN it opens
 * HideCatActivity (TV and tablet) or HideMobileCatActivity (phone).
 */
package app.network;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.bridevo.fourkplayer.HideCatActivity;
import com.bridevo.fourkplayer.HideMobileCatActivity;
import com.bridevo.fourkplayer.R;

public class HideCategoryFragment extends SettingsPageFragment {
    /**
     * The 4-digit parental PIN; SettingActivity moves D-pad focus to it, then to categoryButton.
     */
    public EditText categoryInput;
    public View categoryButton;

    public HideCategoryFragment() {
        super(R.layout.fragment_hide_category_tv, R.layout.fragment_hide_category, R.layout.fragment_hide_category_mobile);
    }

    @Override
    public void bind(View view) {
        categoryInput = view.findViewById(R.id.hide_cat_pin_et);
        categoryButton = view.findViewById(R.id.hide_cat_ok_button);
        categoryInput.setOnKeyListener(new DpadLeftKeyListener(this));
        final boolean tvOrTablet = isTv || isTablet;
        // The parental PIN opens the hide-categories screen: HideCatActivity on TV and
        // tablet, HideMobileCatActivity on phones.
        categoryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (categoryInput.getText().toString().equals(AppConfig.parentPassword)) {
                    categoryInput.setText("");
                    startActivity(new Intent(requireActivity(), tvOrTablet ? HideCatActivity.class : HideMobileCatActivity.class));
                } else {
                    Toast.makeText(requireActivity(), getResources().getString(R.string.incorrect_pin), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
}
