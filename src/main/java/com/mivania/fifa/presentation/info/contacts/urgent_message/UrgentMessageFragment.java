/*
 * Lets the user type an urgent message and send it through a presenter that runs the request and
 * calls back through its view contract. The fragment builds the presenter in onCreate with the
 * app's schedulers and a repository over the API data source. It forwards resume, pause and
 * destroy to the presenter, and turns the callbacks into a progress dialog, an error dialog or a
 * success dialog. Input is trimmed and checked locally before any request is made.
 */
package com.mivania.fifa.presentation.info.contacts.urgent_message;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.mivania.fifa.R;
import com.mivania.fifa.data.api.request_entity.VolCenterMessage;
import com.mivania.fifa.presentation.base.BaseFragment;
import com.mivania.fifa.presentation.base.ErrorResponse;
import com.mivania.fifa.utils.LogManager;

public class UrgentMessageFragment extends BaseFragment implements UrgentMessagePresenter.ViewContract {
    public static final String TAG = "UrgentMessageFragment";
    private UrgentMessagePresenter mPresenter;
    private Button mSendBtn;
    private EditText mInput;

    public static UrgentMessageFragment newInstance() {
        return new UrgentMessageFragment();
    }

    public UrgentMessageFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The presenter is built once per fragment instance here, before onResume first calls
        // resume on it, and it keeps this fragment as its view contract.
        mPresenter = new UrgentMessagePresenter(
                getApp().getRxSchedulers(),
                new UrgentMessageRepoImpl(getApp().getApiDataSource()),
                this);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_urgent_message, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View rootView, Bundle savedInstanceState) {
        rootView.findViewById(R.id.btn_back).setOnClickListener(v -> {
            if (getActivity() != null) {
                getActivity().onBackPressed();
            }
        });
        mInput = rootView.findViewById(R.id.russianBtn);
        mSendBtn = rootView.findViewById(R.id.sendMessageBtn);
        mSendBtn.setOnClickListener(v -> attemptToSend());
        // Clears the error mark as soon as the text has non-blank content, so an error set by
        // attemptToSend disappears once the user types; whitespace alone leaves it in place.
        mInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (!s.toString().trim().isEmpty()) {
                    mInput.setError(null);
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // resume lets the presenter deliver a result that arrived while the fragment was paused.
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
        // destroy sets the presenter's reference to this fragment to null, so no later callback
        // reaches a destroyed fragment.
        if (mPresenter != null) {
            mPresenter.destroy();
        }
    }

    @Override
    public void showLoading(boolean status) {
        LogManager.printLog(TAG, "showLoading -> " + status, true);
        showProgressDialog(null, status);
    }

    @Override
    public void showError(ErrorResponse error) {
        LogManager.printLog(TAG, "showError -> " + error.code, true);
        showErrorDialog(error, null);
    }

    @Override
    public void showResult(VolCenterMessage result) {
        LogManager.printLog(TAG, "showResult", true);
        showSuccessDialog();
    }

    /**
     * Trims first, so input of only spaces, e.g. "   ", becomes empty and gets the error instead
     * of being sent. Otherwise the trimmed text goes out together with the auth token from the
     * base class.
     */
    private void attemptToSend() {
        String message = mInput.getText().toString().trim();
        if (TextUtils.isEmpty(message)) {
            mInput.setError(getString(R.string.error_add_message));
        } else {
            mPresenter.sendMessage(getAuthToken(), message);
        }
    }

    /**
     * Not cancelable, so the only way out is the Close button, which runs the activity's back
     * handling and leaves this screen after a successful send.
     */
    private void showSuccessDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.AppCompatAlertDialogStyle);
        builder.setMessage(R.string.urgent_message_success);
        builder.setCancelable(false);
        builder.setNegativeButton(R.string.close, (dialog, which) -> getActivity().onBackPressed());
        builder.create().show();
    }
}
