/*
 * Settings page that manages the hidden categories: after the parental PIN it opens
 * HideCatActivity (TV and tablet) or HideMobileCatActivity (phone).
 */
package app.network;

import android.app.UiModeManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.bridevo.fourkplayer.HideCatActivity;
import com.bridevo.fourkplayer.HideMobileCatActivity;
import com.bridevo.fourkplayer.HomeActivity;
import com.bridevo.fourkplayer.R;

public class HideCategoryFragment extends Fragment {
    public DisplayMetrics displayMetrics;
    public boolean isTablet;
    /**
     * The 4-digit parental PIN; SettingActivity moves D-pad focus to it, then to categoryButton.
     */
    public EditText categoryInput;
    public View categoryButton;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        isTablet = getResources().getBoolean(R.bool.isTablet);
        displayMetrics = new DisplayMetrics();
        UiModeManager uiModeManager = (UiModeManager) requireActivity().getSystemService(Context.UI_MODE_SERVICE);
        requireActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        View view;
        if (HomeActivity.isAndroidTv(uiModeManager, displayMetrics.densityDpi)) {
            view = inflater.inflate(R.layout.fragment_hide_category_tv, container, false);
        } else if (isTablet) {
            view = inflater.inflate(R.layout.fragment_hide_category, container, false);
        } else {
            view = inflater.inflate(R.layout.fragment_hide_category_mobile, container, false);
        }
        try {
            categoryInput = view.findViewById(R.id.hide_cat_pin_et);
            categoryButton = view.findViewById(R.id.hide_cat_ok_button);
            categoryInput.setOnKeyListener(new DpadLeftKeyListener(this));
            final boolean tvOrTablet = HomeActivity.isAndroidTv(uiModeManager, displayMetrics.densityDpi) || isTablet;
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
        } catch (Exception e) {
            e.printStackTrace();
        }
        return view;
    }
}
