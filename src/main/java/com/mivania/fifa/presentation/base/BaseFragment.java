/*
 * Fragment counterpart of BaseActivity, reached through the host activity: auth token lookup,
 * progress and error dialogs, logout navigation, locale lookup and notification removal. Most
 * helpers first check getActivity() and return null or do nothing while the fragment is detached.
 * getLocale casts the host to BaseActivity, so fragments that call it must be hosted by one.
 * Unlike the activity version, the error dialog also reports back to the caller through the
 * supplied listener.
 */
package com.mivania.fifa.presentation.base;

import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;

import com.mivania.fifa.R;
import com.mivania.fifa.device.App;
import com.mivania.fifa.presentation.main.MainActivity;
import com.mivania.fifa.presentation.register.RegisterActivity;
import com.mivania.fifa.utils.ErrorCodes;
import com.mivania.fifa.utils.ErrorUtils;

import java.util.Locale;

public class BaseFragment extends Fragment {

    private ProgressDialog mProgressDialog;

    private NotificationManager mNotificationManager;

    /**
     * Returns null while the fragment is detached, since the application is reached through the
     * host activity.
     */
    protected App getApp() {

        if (getActivity() == null)
            return null;

        return (App) getActivity().getApplication();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    protected String getAuthToken() {

        if (getApp() == null)
            return null;

        return getApp().getSettingsDataStore().getAuthToken();
    }

    /**
     * Picks the message as the activity version does. On Close it first runs the auth cleanup and
     * navigation for the two auth codes, then forwards to listener with the error code passed as
     * the which argument. For example, a null response makes the listener receive 0.
     */
    protected void showErrorDialog(ErrorResponse response, DialogInterface.OnClickListener listener) {
        if (getActivity() == null)
            return;

        String message = getString(R.string.error_data_load);
        if (listener == null)
            message = getString(R.string.error_data_load);

        int errorCode = 0;
        if (response != null && response.code != 0) {
            errorCode = response.code;
            message = ErrorUtils.getErrorDescription(response.code, getActivity());
        }

        int finalErrorCode = errorCode;
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity(), R.style.AppCompatAlertDialogStyle);
        alertDialogBuilder.setMessage(message);
        alertDialogBuilder.setCancelable(false);
        alertDialogBuilder.setNegativeButton(R.string.close, (dialog, which) -> {
            if (finalErrorCode == ErrorCodes.AUTH_ERROR || finalErrorCode == ErrorCodes.AUTH_ERROR2) {
                // clear all
                getApp().getSettingsDataStore().clear();
                getApp().getDbDataSource().clear();

                // Dismissed explicitly before navigating away from the host.
                dialog.dismiss();

                goToLoginPage();
            }

            if (listener != null) {
                listener.onClick(dialog, finalErrorCode);
            }
        });

        alertDialogBuilder.create().show();
    }

    protected void showProgressDialog(String message, boolean show) {
        if (getActivity() == null)
            return;

        if (mProgressDialog == null) {
            mProgressDialog = new ProgressDialog(getActivity());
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
     * Needs an attached fragment, since it calls getActivity() directly. A MainActivity host leads
     * to RegisterActivity. Any other host goes back to MainActivity with CLEAR_TOP and
     * is_log_out=true.
     */
    protected void goToLoginPage() {
        if (getActivity() instanceof MainActivity) {
            Intent intent = new Intent(getActivity(), RegisterActivity.class);
            getActivity().startActivity(intent);
            getActivity().finish();
        } else {
            Intent intent = new Intent(getActivity(), MainActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("is_log_out", true);
            getActivity().startActivity(intent);
            getActivity().finish();
        }
    }

    public String getLocale() {
        if (getActivity() == null) {
            return null;
        }

        // Throws ClassCastException if the host activity is not a BaseActivity.
        Locale locale = ((BaseActivity) getActivity()).getCurrentLanguage();
        if (locale == null) {
            return null;
        } else {
            return locale.getLanguage();
        }
    }

    /**
     * Gets the service from the host activity and caches the manager in this fragment.
     */
    protected void removeNotification(int notificationId) {
        if (getActivity() == null)
            return;

        if (mNotificationManager == null) {
            mNotificationManager = (NotificationManager) getActivity().getSystemService(Context.NOTIFICATION_SERVICE);
        }

        if (mNotificationManager != null) {
            mNotificationManager.cancel(notificationId);
        }
    }

}
