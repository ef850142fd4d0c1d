/*
 * Stand-in for the localization library's LocalizationApplicationDelegate (for this project's runs
 * under Robolectric): gives the application's contexts the language chosen through
 * LocalizationActivityDelegate.setLanguage (or the default language).
 */
package com.akexorcist.localizationactivity.core;

import android.app.Application;
import android.content.Context;

import java.util.Locale;

public class LocalizationApplicationDelegate {

    private final Application mApplication;

    public LocalizationApplicationDelegate(Application application) {
        mApplication = application;
    }

    public Context attachBaseContext(Context base) {
        return LanguageSetting.wrap(base, LanguageSetting.getLanguage(base));
    }

    public void onConfigurationChanged(Context context) {
        // A system change of configuration brings back the system locale; the chosen one is put back.
        Locale locale = LanguageSetting.getLanguage(context);
        Locale.setDefault(locale);
        LanguageSetting.apply(mApplication.getResources(), locale);
    }

    /**
     * Returns the same context, with its resources set to the chosen language.
     */
    public Context getApplicationContext(Context applicationContext) {
        LanguageSetting.apply(applicationContext.getResources(),
                LanguageSetting.getLanguage(applicationContext));
        return applicationContext;
    }
}
