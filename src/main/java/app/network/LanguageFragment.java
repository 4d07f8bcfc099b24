/*
 * Settings page that chooses the app language, stored under LocaleContextWrapper.KEY in the
 * LocaleContextWrapper.PREFS file, which every activity's attachBaseContext applies.
 */
package app.network;

import android.view.View;

import com.bridevo.fourkplayer.R;

public class LanguageFragment extends SettingsPageFragment {
    public LanguageFragment() {
        super(R.layout.fragment_language_tv, R.layout.fragment_language, R.layout.fragment_language_mobile);
    }

    @Override
    public void bind(View view) {
        // The language code that LocaleContextWrapper reads ("" = the device language).
        optionGroup(view, LocaleContextWrapper.PREFS, LocaleContextWrapper.KEY, "",
                new int[]{R.id.lang_default_checkbox, R.id.lang_english_checkbox}, new String[]{"", "en"});
    }

    @Override
    public void onChosen(int index) {
        // Recreates the activity so that its new context uses the language.
        requireActivity().recreate();
    }
}
