/*
 * Part of the stand-in for the localization library (for this project's runs under Robolectric):
 * keeps the chosen language in the "localization_language" preferences and applies a locale to
 * contexts and resources. Until a language is chosen the default language is used: the system
 * one, or the one given to setDefaultLanguage.
 */
package com.akexorcist.localizationactivity.core;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;

import java.util.Locale;

final class LanguageSetting {

    private static final String PREFS_NAME = "localization_language";
    private static final String KEY_LANGUAGE = "language";

    private static Locale sDefaultLanguage = Locale.getDefault();

    private LanguageSetting() {
    }

    static void setDefaultLanguage(Locale locale) {
        sDefaultLanguage = locale;
    }

    static Locale getLanguage(Context context) {
        String tag = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
                .getString(KEY_LANGUAGE, null);
        return tag == null ? sDefaultLanguage : Locale.forLanguageTag(tag);
    }

    static void setLanguage(Context context, Locale locale) {
        context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit()
                .putString(KEY_LANGUAGE, locale.toLanguageTag())
                .apply();
    }

    /**
     * Returns base itself when it already has the locale, else a context whose configuration
     * carries it.
     */
    static Context wrap(Context base, Locale locale) {
        Locale.setDefault(locale);
        Configuration current = base.getResources().getConfiguration();
        if (locale.equals(current.getLocales().get(0))) {
            return base;
        }
        Configuration configuration = new Configuration(current);
        configuration.setLocale(locale);
        return base.createConfigurationContext(configuration);
    }

    @SuppressWarnings("deprecation")
    static Resources apply(Resources resources, Locale locale) {
        Configuration current = resources.getConfiguration();
        if (!locale.equals(current.getLocales().get(0))) {
            Configuration configuration = new Configuration(current);
            configuration.setLocale(locale);
            resources.updateConfiguration(configuration, resources.getDisplayMetrics());
        }
        return resources;
    }
}
