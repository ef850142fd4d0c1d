/*
 * Sets up process-wide services and hands out shared data sources. onCreate installs crash
 * reporting and an RxJava error handler. The localization delegate wraps the base context and
 * handles configuration changes. Each data source is created on its first getter call and reused
 * afterwards. The current locale lives in its own locale preferences file and is pushed into the
 * LocaleController on every getLocaleController call.
 */
package com.mivania.fifa.device;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.support.multidex.MultiDex;

import com.akexorcist.localizationactivity.core.LocalizationApplicationDelegate;
import com.crashlytics.android.Crashlytics;
import com.mivania.fifa.data.api.ApiDataSource;
import com.mivania.fifa.data.db.DbDataSource;
import com.mivania.fifa.data.settings.SettingsDataSource;
import com.mivania.fifa.utils.LocaleController;
import com.mivania.fifa.utils.LogManager;
import com.mivania.fifa.utils.RxSchedulers;

import io.fabric.sdk.android.Fabric;
import io.reactivex.plugins.RxJavaPlugins;

public class App extends Application {
    private ApiDataSource mApiDataSource;
    private DbDataSource mDbDataSource;
    private SettingsDataSource mSettingsDataSource;
    private LocaleController mLocaleController;
    private RxSchedulers mRxSchedulers;

    /**
     * Set by a field initializer so it already exists when attachBaseContext runs.
     */
    LocalizationApplicationDelegate localizationDelegate = new LocalizationApplicationDelegate(this);

    @Override
    public void onCreate() {
        super.onCreate();
        Fabric.with(this, new Crashlytics());

        // Errors RxJava cannot deliver to a subscriber go to the log instead of the default
        // handler, which rethrows them.
        RxJavaPlugins.setErrorHandler(e -> LogManager.printLog("APP", e.getMessage(), true));
    }

    @Override
    protected void attachBaseContext(Context base) {
        // The delegate wraps the base context before super receives it, so the stored locale
        // applies to resources from the start. MultiDex installs afterwards.
        super.attachBaseContext(localizationDelegate.attachBaseContext(base));

        MultiDex.install(this);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        localizationDelegate.onConfigurationChanged(this);
    }

    @Override
    public Context getApplicationContext() {
        return localizationDelegate.getApplicationContext(super.getApplicationContext());
    }


    public RxSchedulers getRxSchedulers() {
        if (mRxSchedulers == null) {
            mRxSchedulers = new RxSchedulers();
        }

        return mRxSchedulers;
    }

    public ApiDataSource getApiDataSource() {
        if (mApiDataSource == null) {
            mApiDataSource = ApiDataSource.getInstance();
        }

        return mApiDataSource;
    }


    public DbDataSource getDbDataSource() {
        if (mDbDataSource == null) {
            // Built from the delegate-wrapped context returned by the getApplicationContext
            // override.
            mDbDataSource = new DbDataSource(getApplicationContext());
        }

        return mDbDataSource;
    }

    public SettingsDataSource getSettingsDataStore() {
        if (mSettingsDataSource == null) {
            mSettingsDataSource = new SettingsDataSource(this);
        }

        return mSettingsDataSource;
    }

    /**
     * Re-reads the stored locale on each call, so a value saved through storeLocale reaches the
     * existing controller the next time it is fetched.
     */
    public LocaleController getLocaleController() {
        if (mLocaleController == null) {
            mLocaleController = new LocaleController(getLocale());
        } else {
            mLocaleController.setLocale(getLocale());
        }
        return mLocaleController;
    }

    public void storeLocale(String locale) {
        SharedPreferences sharedPreferences = getSharedPreferences("locale", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("cur_locale", locale);
        editor.apply();
    }

    /**
     * Returns null until storeLocale has been called.
     */
    public String getLocale() {
        SharedPreferences sharedPreferences = getSharedPreferences("locale", Context.MODE_PRIVATE);
        return sharedPreferences.getString("cur_locale", null);
    }
}
