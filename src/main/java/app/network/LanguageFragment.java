/*
 * Settings page that chooses the app language, stored under LocaleContextWrapper.KEY in the
 * LocaleContextWrapper.PREFS file, which every activity's attachBaseContext applies.
 */
package app.network;

import android.app.UiModeManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import androidx.fragment.app.Fragment;

import com.bridevo.fourkplayer.HomeActivity;
import com.bridevo.fourkplayer.R;

public class LanguageFragment extends Fragment {
    public DisplayMetrics displayMetrics;
    public boolean isTablet;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        isTablet = getResources().getBoolean(R.bool.isTablet);
        displayMetrics = new DisplayMetrics();
        UiModeManager uiModeManager = (UiModeManager) requireActivity().getSystemService(Context.UI_MODE_SERVICE);
        requireActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        View view;
        if (HomeActivity.isAndroidTv(uiModeManager, displayMetrics.densityDpi)) {
            view = inflater.inflate(R.layout.fragment_language_tv, container, false);
        } else if (isTablet) {
            view = inflater.inflate(R.layout.fragment_language, container, false);
        } else {
            view = inflater.inflate(R.layout.fragment_language_mobile, container, false);
        }
        try {
            // The boxes act as one radio group over the language code that LocaleContextWrapper
            // reads ("" = the device language). A click stores the code and recreates the
            // activity so that its new context uses the language.
            final CheckBox[] boxes = {view.findViewById(R.id.lang_default_checkbox), view.findViewById(R.id.lang_english_checkbox)};
            final String[] values = {"", "en"};
            String current = requireActivity().getSharedPreferences(LocaleContextWrapper.PREFS, Context.MODE_PRIVATE).getString(LocaleContextWrapper.KEY, "");
            for (int i = 0; i < boxes.length; i++) {
                final int index = i;
                boxes[i].setChecked(values[i].equals(current));
                boxes[i].setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        SharedPreferences.Editor editor = requireActivity().getSharedPreferences(LocaleContextWrapper.PREFS, Context.MODE_PRIVATE).edit();
                        editor.putString(LocaleContextWrapper.KEY, values[index]);
                        editor.commit();
                        for (int j = 0; j < boxes.length; j++) {
                            boxes[j].setChecked(j == index);
                        }
                        requireActivity().recreate();
                    }
                });
            }
            boxes[0].setOnKeyListener(new DpadLeftKeyListener(this));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return view;
    }
}
