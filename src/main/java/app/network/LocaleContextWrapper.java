package app.network;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Configuration;

import java.util.Locale;

/**
 * Applies the app language chosen in the settings: the language code saved under KEY in the
 * preferences file PREFS. With none saved, the base context is returned unchanged.
 */
public class LocaleContextWrapper extends ContextWrapper {
    public static final String PREFS = "LanguagePreferences";
    public static final String KEY = "language";

    public LocaleContextWrapper(Context base) {
        super(base);
    }

    public static Context wrap(Context base) {
        String language = base.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(KEY, "");
        if (language == null || language.isEmpty()) {
            return base;
        }
        Locale locale = new Locale(language);
        Locale.setDefault(locale);
        Configuration configuration = new Configuration(base.getResources().getConfiguration());
        configuration.setLocale(locale);
        return new LocaleContextWrapper(base.createConfigurationContext(configuration));
    }
}
