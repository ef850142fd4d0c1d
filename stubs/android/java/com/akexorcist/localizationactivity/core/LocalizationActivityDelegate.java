/*
 * Stand-in for the localization library's LocalizationActivityDelegate (for this project's runs
 * under Robolectric). It stores the chosen language, gives the activity's contexts and resources
 * that locale, and when the language changes it tells the listeners (before and after) and
 * recreates the activity. onResume recreates it too when the language was changed elsewhere.
 */
package com.akexorcist.localizationactivity.core;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class LocalizationActivityDelegate {

    private final Activity mActivity;
    private final List<OnLocaleChangedListener> mListeners = new ArrayList<>();
    private Locale mLanguageShown;

    public LocalizationActivityDelegate(Activity activity) {
        mActivity = activity;
    }

    public void addOnLocaleChangedListener(OnLocaleChangedListener listener) {
        mListeners.add(listener);
    }

    public void onCreate(Bundle savedInstanceState) {
        mLanguageShown = LanguageSetting.getLanguage(mActivity);
        Locale.setDefault(mLanguageShown);
    }

    public void onResume(Context context) {
        Locale language = LanguageSetting.getLanguage(context);
        if (mLanguageShown != null && !mLanguageShown.equals(language)) {
            changeTo(language);
        }
    }

    public Context attachBaseContext(Context newBase) {
        return LanguageSetting.wrap(newBase, LanguageSetting.getLanguage(newBase));
    }

    public Context getApplicationContext(Context applicationContext) {
        LanguageSetting.apply(applicationContext.getResources(), LanguageSetting.getLanguage(mActivity));
        return applicationContext;
    }

    public Resources getResources(Resources resources) {
        if (mActivity.getBaseContext() == null) {
            // Not attached yet: no preferences to read.
            return resources;
        }
        return LanguageSetting.apply(resources, LanguageSetting.getLanguage(mActivity));
    }

    public void setLanguage(Context context, String language) {
        setLanguage(context, Locale.forLanguageTag(language));
    }

    public void setLanguage(Context context, Locale locale) {
        if (locale.equals(LanguageSetting.getLanguage(context))) {
            return;
        }
        LanguageSetting.setLanguage(context, locale);
        changeTo(locale);
    }

    public void setDefaultLanguage(String language) {
        setDefaultLanguage(Locale.forLanguageTag(language));
    }

    public void setDefaultLanguage(Locale locale) {
        LanguageSetting.setDefaultLanguage(locale);
    }

    public Locale getLanguage(Context context) {
        return LanguageSetting.getLanguage(context);
    }

    private void changeTo(Locale locale) {
        for (OnLocaleChangedListener listener : mListeners) {
            listener.onBeforeLocaleChanged();
        }
        mLanguageShown = locale;
        Locale.setDefault(locale);
        LanguageSetting.apply(mActivity.getResources(), locale);
        // Recreation is queued on the main looper, so the caller's code after setLanguage still runs.
        mActivity.recreate();
        for (OnLocaleChangedListener listener : mListeners) {
            listener.onAfterLocaleChanged();
        }
    }
}
