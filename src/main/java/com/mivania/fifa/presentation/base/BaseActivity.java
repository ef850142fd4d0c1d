/*
 * Shared base for the app's activities. It routes locale handling through
 * LocalizationActivityDelegate and provides progress and error dialogs, logout navigation and
 * notification removal. The delegate is hooked into onCreate before super.onCreate, and into
 * onResume, attachBaseContext, getApplicationContext and getResources, so context and resource
 * lookups use the chosen language. showErrorDialog works with the app's settings store and
 * database: on an auth error code it clears both and calls goToLoginPage, whose target depends on
 * the concrete subclass.
 */
package com.mivania.fifa.presentation.base;

import android.annotation.SuppressLint;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;

import com.akexorcist.localizationactivity.core.LocalizationActivityDelegate;
import com.akexorcist.localizationactivity.core.OnLocaleChangedListener;
import com.mivania.fifa.R;
import com.mivania.fifa.device.App;
import com.mivania.fifa.presentation.main.MainActivity;
import com.mivania.fifa.presentation.register.RegisterActivity;
import com.mivania.fifa.presentation.start_page.StartActivity;
import com.mivania.fifa.utils.ErrorCodes;
import com.mivania.fifa.utils.ErrorUtils;

import java.util.Locale;

@SuppressLint("Registered")
public class BaseActivity extends AppCompatActivity implements OnLocaleChangedListener {

    private ProgressDialog mProgressDialog;

    private NotificationManager mNotificationManager;

    /**
     * Created as a field initializer so it already exists when the framework calls
     * attachBaseContext, which happens before onCreate.
     */
    private LocalizationActivityDelegate localizationDelegate = new LocalizationActivityDelegate(this);

    protected App getApp() {
        return (App) getApplication();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // The listener is registered and the delegate's onCreate runs before super.onCreate, so
        // the delegate's setup comes before the framework creates the activity.
        localizationDelegate.addOnLocaleChangedListener(this);
        localizationDelegate.onCreate(savedInstanceState);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        localizationDelegate.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Dismisses a progress dialog that may still be showing, so it is not left attached to a
        // destroyed activity.
        dismissProgressDialog();
    }

    @Override
    public void onBeforeLocaleChanged() {

    }

    @Override
    public void onAfterLocaleChanged() {

    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // The base context is wrapped by the delegate, so resources resolve with the delegate's
        // language from the first lookup.
        super.attachBaseContext(localizationDelegate.attachBaseContext(newBase));
    }

    @Override
    public Context getApplicationContext() {
        return localizationDelegate.getApplicationContext(super.getApplicationContext());
    }

    @Override
    public Resources getResources() {
        return localizationDelegate.getResources(super.getResources());
    }

    /**
     * Sets current language
     */
    public final void setLanguage(String language) {
        localizationDelegate.setLanguage(this, language);
    }

    public final void setLanguage(Locale language) {
        localizationDelegate.setLanguage(this, language);
    }


    /**
     * Sets default language of application
     */
    public final void setDefaultLanguage(String language) {
        localizationDelegate.setDefaultLanguage(language);
    }

    /**
     * Sets default language of application
     */
    public final void setDefaultLanguage(Locale locale) {
        localizationDelegate.setDefaultLanguage(locale);
    }


    /**
     * Return current language
     *
     * @return current language locale
     */
    public final Locale getCurrentLanguage() {
        return localizationDelegate.getLanguage(this);
    }

    /**
     * Returns only the language code of the current locale, for example "en" for en_US, or null
     * when the delegate reports no locale.
     */
    public String getLocale() {
        Locale locale = getCurrentLanguage();
        if (locale == null) {
            return null;
        } else {
            return locale.getLanguage();
        }
    }

    /**
     * Returns null when there is no application object; otherwise returns the auth token held by
     * the settings store.
     */
    protected String getAuthToken() {

        if (getApp() == null)
            return null;

        return getApp().getSettingsDataStore().getAuthToken();
    }

    /**
     * Shows the generic load-error text unless response carries a non-zero code; in that case
     * ErrorUtils supplies the description for that code. For example, a null response or code 0
     * keeps the generic text and an errorCode of 0.
     */
    protected void showErrorDialog(ErrorResponse response, DialogInterface.OnClickListener listener) {
        String message = getString(R.string.error_data_load);

        if (listener == null)
            message = getString(R.string.error_data_load);

        // Returns before building the dialog once the activity is destroyed, because a dialog
        // cannot be shown on a destroyed activity.
        if (isDestroyed())
            return;

        int errorCode = 0;
        if (response != null && response.code != 0) {
            errorCode = response.code;
            message = ErrorUtils.getErrorDescription(response.code, this);
        }

        // Copied into an effectively final local so the lambda below can capture it.
        int finalErrorCode = errorCode;
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this, R.style.AppCompatAlertDialogStyle);
        alertDialogBuilder.setMessage(message);
        // The dialog is not cancelable, so a back press cannot dismiss it without going through
        // the Close handler below.
        alertDialogBuilder.setCancelable(false);
        alertDialogBuilder.setNegativeButton(R.string.close, (dialog, which) -> {
            // Only the two auth codes wipe the stored settings and the database and then navigate
            // to login; any other code just closes the dialog.
            if (finalErrorCode == ErrorCodes.AUTH_ERROR || finalErrorCode == ErrorCodes.AUTH_ERROR2) {

                // clear all
                getApp().getSettingsDataStore().clear();
                getApp().getDbDataSource().clear();

                goToLoginPage();
            }
        });

        alertDialogBuilder.create().show();
    }

    /**
     * One ProgressDialog is created lazily and reused. Each call updates its message, using the
     * default sending text when message is null or empty. It then shows the dialog if hidden, or
     * dismisses it when show is false.
     */
    protected void showProgressDialog(String message, boolean show) {
        if (mProgressDialog == null) {
            mProgressDialog = new ProgressDialog(this);
            mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            mProgressDialog.setCancelable(false);
        }

        if (TextUtils.isEmpty(message)) {
            mProgressDialog.setMessage(getString(R.string.progress_request_sending));
        } else {
            mProgressDialog.setMessage(message);
        }

        if (show) {
            if (!mProgressDialog.isShowing())
                mProgressDialog.show();
        } else
            mProgressDialog.dismiss();
    }

    protected void dismissProgressDialog() {
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }

    /**
     * The target depends on the concrete activity. StartActivity and MainActivity open
     * RegisterActivity and finish. Any other activity returns to MainActivity and finishes.
     */
    protected void goToLoginPage() {
        if (this instanceof StartActivity) {
            Intent intent = new Intent(this, RegisterActivity.class);
            startActivity(intent);
            finish();
        } else if (this instanceof MainActivity) {
            Intent intent = new Intent(this, RegisterActivity.class);
            startActivity(intent);
            finish();
        } else {
            Intent intent = new Intent(this, MainActivity.class);
            // CLEAR_TOP finishes the activities above an existing MainActivity in the task, so
            // navigation lands back on it, with is_log_out=true passed as an extra.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("is_log_out", true);
            startActivity(intent);
            finish();
        }
    }

    /**
     * Cancels a posted notification by id. The NotificationManager is fetched on first use and
     * cached. Nothing happens once the activity is destroyed.
     */
    protected void removeNotification(int notificationId) {

        if (isDestroyed())
            return;

        if (mNotificationManager == null) {
            mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        }

        if (mNotificationManager != null) {
            mNotificationManager.cancel(notificationId);
        }
    }

}
