/*
 * Stand-in for the localization library's OnLocaleChangedListener (for this project's runs under
 * Robolectric): told by LocalizationActivityDelegate before and after it switches the language.
 */
package com.akexorcist.localizationactivity.core;

public interface OnLocaleChangedListener {

    void onBeforeLocaleChanged();

    void onAfterLocaleChanged();
}
