package com.hjq.language;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.LocaleList;
import android.text.TextUtils;

import java.util.Locale;

/**
 * Stand-in for MultiLanguages (library not served): keeps the app's chosen locale in a preferences
 * file, applies it to the application's resources, and compares locales. setAppLanguage and
 * clearAppLanguage return true when the locale in effect changed (a screen restart is then due).
 */
public final class MultiLanguages {
    private static final String PREFS = "language_setting";
    private static final String KEY_LANGUAGE = "key_language";
    private static final String KEY_COUNTRY = "key_country";

    private MultiLanguages() {
    }

    private static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static Locale getSystemLanguage(Context context) {
        LocaleList list = Resources.getSystem().getConfiguration().getLocales();
        return list.isEmpty() ? Locale.getDefault() : list.get(0);
    }

    /** True when no app language is stored, so the app follows the system language. */
    public static boolean isSystemLanguage(Context context) {
        return TextUtils.isEmpty(prefs(context).getString(KEY_LANGUAGE, ""));
    }

    public static Locale getAppLanguage(Context context) {
        if (isSystemLanguage(context)) return getSystemLanguage(context);
        SharedPreferences p = prefs(context);
        return new Locale(p.getString(KEY_LANGUAGE, ""), p.getString(KEY_COUNTRY, ""));
    }

    public static boolean setAppLanguage(Context context, Locale locale) {
        Locale before = getAppLanguage(context);
        prefs(context).edit().putString(KEY_LANGUAGE, locale.getLanguage()).putString(KEY_COUNTRY, locale.getCountry()).apply();
        apply(context, locale);
        return !before.equals(locale);
    }

    public static boolean clearAppLanguage(Context context) {
        Locale before = getAppLanguage(context);
        prefs(context).edit().remove(KEY_LANGUAGE).remove(KEY_COUNTRY).apply();
        Locale system = getSystemLanguage(context);
        apply(context, system);
        return !before.equals(system);
    }

    public static boolean equalsLanguage(Locale a, Locale b) {
        return a.getLanguage().equals(b.getLanguage());
    }

    public static boolean equalsCountry(Locale a, Locale b) {
        return a.getCountry().equals(b.getCountry());
    }

    @SuppressWarnings("deprecation")
    private static void apply(Context context, Locale locale) {
        Locale.setDefault(locale);
        for (Resources res : new Resources[]{context.getResources(), context.getApplicationContext().getResources()}) {
            Configuration config = new Configuration(res.getConfiguration());
            config.setLocale(locale);
            res.updateConfiguration(config, res.getDisplayMetrics());
        }
    }
}
