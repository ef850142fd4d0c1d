/*
 * Runs the first step of registration. The fragment builds a RegisterPresenter on the app's
 * schedulers and API data source and collects the personal id from the form. It passes the id to
 * the presenter's login call, together with values from the settings store and the locale. The
 * presenter answers through the ViewContract methods, which show or hide a progress dialog, show
 * an error dialog, or pass the result to the host activity. The presenter's resume, pause and
 * destroy calls follow the fragment's own lifecycle.
 */
package com.mivania.fifa.presentation.register.register_step1;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.mivania.fifa.R;
import com.mivania.fifa.data.api.response_entity.RegisterResult;
import com.mivania.fifa.data.settings.SettingsDataSource;
import com.mivania.fifa.presentation.base.BaseFragment;
import com.mivania.fifa.presentation.base.ErrorResponse;
import com.mivania.fifa.utils.LogManager;
import com.mivania.fifa.utils.RxSchedulers;

/**
 * First register step. The volunteer enters the personal id, which is sent together with the
 * device id, the FCM token and the locale. The server's answer is handed to the host activity.
 */
public class RegisterFragment extends BaseFragment implements RegisterPresenter.ViewContract {

    public static final String TAG = "RegisterFragment";

    private OnFragmentInteractionListener mListener;

    /**
     * Created in onCreate, before any view exists, so it lives on across view recreation until
     * onDestroy.
     */
    private RegisterPresenter mPresenter;

    private EditText mIdView;


    public RegisterFragment() {
        // Required empty public constructor
    }

    public static RegisterFragment newInstance() {
        return new RegisterFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        RxSchedulers schedulers = getApp().getRxSchedulers();
        RegisterRepoImpl repo = new RegisterRepoImpl(getApp().getApiDataSource());
        mPresenter = new RegisterPresenter(schedulers, repo, this);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_register, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        mIdView = view.findViewById(R.id.personalId);
        // mIdView is assigned before the button gets its listener, because attemptToRegister reads
        // it on every click.
        view.findViewById(R.id.registerBtn).setOnClickListener(v -> attemptToRegister());
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Resumes the presenter along with the fragment; pause and destroy below do the same for
        // those lifecycle steps.
        if (mPresenter != null) {
            mPresenter.resume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mPresenter != null) {
            mPresenter.pause();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mPresenter != null) {
            mPresenter.destroy();
        }
    }


    @Override
    public void showLoading(boolean isLoading) {
        LogManager.printLog(TAG, "showLoading -> " + isLoading, true);
        if (isLoading) {
            showProgressDialog("", true);
        } else {
            dismissProgressDialog();
        }
    }

    @Override
    public void showError(ErrorResponse response) {
        // response.code goes only to the log; the error dialog receives the whole response.
        LogManager.printLog(TAG, "showError -> " + response.code, true);
        showErrorDialog(response, null);
    }

    @Override
    public void showSuccess(RegisterResult result) {
        LogManager.printLog(TAG, "showSuccess", true);
        // mListener is null between onDetach and the next onAttach, so a result that arrives in
        // that gap is dropped.
        if (mListener != null) {
            mListener.onRegisterPhoneFragmentInteraction(result);
        }
    }

    private void attemptToRegister() {
        // Trimming makes input of only spaces count as empty, so it shows the field error instead
        // of being sent. For example, "  123 " is sent as "123".
        String id = mIdView.getText().toString().trim();
        if (TextUtils.isEmpty(id)) {
            mIdView.setError(getString(R.string.error_register_empty_id));
            return;
        }

        // login's arguments fill RegisterUser in its order: id, device id (imei), FCM token
        // (device_token) and locale (lang).
        SettingsDataSource settings = getApp().getSettingsDataStore();
        mPresenter.login(id, settings.getDeviceToken(), settings.getFcmToken(), getLocale());
    }

    /**
     * Implemented by the host activity, which receives the server's register result.
     */
    public interface OnFragmentInteractionListener {
        void onRegisterPhoneFragmentInteraction(RegisterResult requestCodeResult);
    }
}
