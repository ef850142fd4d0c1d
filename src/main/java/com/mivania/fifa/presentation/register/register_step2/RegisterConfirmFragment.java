/*
 * Shows the second registration step: the user's id, name and code beside an animated logo, while
 * it waits for a push that carries the confirmation code. Arguments from newInstance are read in
 * onCreate, where the presenter is built with a token repository, and lifecycle callbacks are
 * forwarded to it. Which panel is visible (beacon alert, Bluetooth alert or code) depends on the
 * manager flag, the Bluetooth state and the host activity's beacon state. A push that arrives
 * before the code is visible is kept in mServicePushEvent until showCodeView sends it, and a
 * received token is stored in settings before the host is told the step is done.
 */
package com.mivania.fifa.presentation.register.register_step2;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.mivania.fifa.R;
import com.mivania.fifa.data.api.ApiDataSource;
import com.mivania.fifa.data.api.response_entity.UserToken;
import com.mivania.fifa.data.settings.SettingsDataSource;
import com.mivania.fifa.device.fcm.model.RegisterPushEvent;
import com.mivania.fifa.presentation.base.BaseFragment;
import com.mivania.fifa.presentation.base.ErrorResponse;
import com.mivania.fifa.presentation.register.RegisterActivity;
import com.mivania.fifa.utils.BluetoothUtils;
import com.mivania.fifa.utils.LogManager;
import com.mivania.fifa.utils.RxSchedulers;

public class RegisterConfirmFragment extends BaseFragment implements RegisterConfirmPresenter.ViewContract {
    public final static String TAG = "RegisterConfirmFragment";

    private final static String ARG_PARAM1 = "param1";
    private final static String ARG_PARAM2 = "param2";
    private final static String ARG_PARAM3 = "param3";
    private final static String ARG_PARAM4 = "param4";

    private OnFragmentInteractionListener mListener;

    private RegisterConfirmPresenter mPresenter;

    private String mId;
    private String mName;
    private String mCode;
    private boolean mIsManager;
    /**
     * Push kept back while the code view is hidden; non-null means a token request is still owed.
     */
    private RegisterPushEvent mServicePushEvent;

    private TextView mNameView;
    private TextView mIdView;
    private TextView mCodeView;
    private TextView mCodeLabelView;
    private ImageView mLogo;
    private View mBeaconAlertView;
    private View mBlueToothAlertView;


    public RegisterConfirmFragment() {

    }


    /**
     * The argument keys pair with the reads in onCreate; changing one side without the other
     * leaves the field null or false.
     */
    public static RegisterConfirmFragment newInstance(String id, String name, String code, boolean isManager) {
        RegisterConfirmFragment fragment = new RegisterConfirmFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, id);
        args.putString(ARG_PARAM2, name);
        args.putString(ARG_PARAM3, code);
        args.putBoolean(ARG_PARAM4, isManager);
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments the fields stay null and false, so the views later show empty text and
        // the non-manager path is taken.
        if (getArguments() != null) {
            mId = getArguments().getString(ARG_PARAM1);
            mName = getArguments().getString(ARG_PARAM2);
            mCode = getArguments().getString(ARG_PARAM3);
            mIsManager = getArguments().getBoolean(ARG_PARAM4);
        }

        RxSchedulers schedulers = getApp().getRxSchedulers();
        ApiDataSource api = getApp().getApiDataSource();
        SettingsDataSource settings = getApp().getSettingsDataStore();

        RegisterTokenRepoImpl repo = new RegisterTokenRepoImpl(api, settings);

        mPresenter = new RegisterConfirmPresenter(schedulers, repo, this);
    }


    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_register_confirm, container, false);
    }


    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        mIdView = view.findViewById(R.id.personalId);
        mNameView = view.findViewById(R.id.name);
        mCodeView = view.findViewById(R.id.code);
        mCodeLabelView = view.findViewById(R.id.codeLabel);
        mLogo = view.findViewById(R.id.logo);
        mBeaconAlertView = view.findViewById(R.id.ibeacon);
        mBlueToothAlertView = view.findViewById(R.id.bluetooth);

        mIdView.setText(mId);
        mNameView.setText(mName);
        mCodeView.setText(mCode);

        Glide.with(getActivity().getApplicationContext()).load(R.drawable.gif).asGif().into(mLogo);
        // Managers always see the code. Others see the Bluetooth alert when Bluetooth is off, the
        // beacon alert when the host's beacon state is 0, and the code otherwise. The cast
        // requires the host to be a RegisterActivity.
        if (!mIsManager) {
            if (BluetoothUtils.isBluetoothActive()) {
                if (((RegisterActivity) getActivity()).isActiveBeaconState() == 0) {
                    showIBeaconView();
                } else {
                    showCodeView();
                }
            } else {
                showBlueToothAlert();
            }
        } else {
            showCodeView();
        }

        mBeaconAlertView.setOnClickListener(v -> {

        });
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must implement the listener, otherwise attaching fails with a RuntimeException.
        if (context instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString() + " must implement OnFragmentInteractionListener");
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


    /**
     * Loading is only logged; no indicator is shown.
     */
    @Override
    public void showLoading(boolean isLoading) {
        LogManager.printLog(TAG, "showLoading -> " + isLoading, true);
    }


    @Override
    public void showError(ErrorResponse response) {
        LogManager.printLog(TAG, "showError -> " + response.code, true);
        showErrorDialog(response, null);
    }


    /**
     * The token is persisted before the listener is notified; once detached, mListener is null, so
     * the token is still stored but the host is not told.
     */
    @Override
    public void showSuccess(UserToken token) {
        LogManager.printLog(TAG, "showSuccess", true);
        LogManager.printLog(TAG, "isManager -> " + token.isManager, true);
        getApp().getSettingsDataStore().storeAuthToken(token);
        getApp().getSettingsDataStore().saveToken(token);

        if (mListener != null) {
            mListener.onRegisterConfirmFragmentInteraction();
        }
    }

    public void onGetServicePush(RegisterPushEvent event){
        LogManager.printLog(TAG, "onGetServicePush", true);
        // Only code 1 with type "register" starts the token request, or keeps it until the code is
        // visible; other events are only logged.
        // A null type throws here.
        if (event.code == 1 && event.type.equals("register")) {
            // Example: a non-manager who sees the beacon alert has the code view GONE, so the
            // event is kept; updateBeaconState(1) later calls showCodeView, which sends it after
            // 300 ms.
            if (!mIsManager && mCodeView != null && mCodeView.getVisibility() != View.VISIBLE) {
                mServicePushEvent = event;
                return;
            }
            mPresenter.getToken(mId, event.confirmationCode);
            mServicePushEvent = null;
        }
    }

    /**
     * Only a state of 1 while the beacon alert is visible switches to the code view; other states
     * or panels are left as they are.
     */
    public void updateBeaconState(int state){
        if(mIsManager) return;
        if(mBeaconAlertView.getVisibility() == View.VISIBLE && state == 1){
            showCodeView();
        }
    }

    private void showIBeaconView(){
        mBeaconAlertView.setVisibility(View.VISIBLE);
        mLogo.setVisibility(View.INVISIBLE);
        mCodeView.setVisibility(View.GONE);
        mCodeLabelView.setVisibility(View.GONE);
    }

    private void showCodeView(){
        mBeaconAlertView.setVisibility(View.GONE);
        mLogo.setVisibility(View.VISIBLE);
        mCodeView.setVisibility(View.VISIBLE);
        mCodeLabelView.setVisibility(View.VISIBLE);
        if (mServicePushEvent != null) {
            // The request runs 300 ms later, posted on the code view. It reads mServicePushEvent
            // only when it runs, then clears it.
            mCodeView.postDelayed(() -> {
                mPresenter.getToken(mId, mServicePushEvent.confirmationCode);
                mServicePushEvent = null;
            }, 300);
        }
    }

    /**
     * Does nothing for managers or once the code is visible, so losing Bluetooth after the code is
     * shown does not hide it.
     */
    public void showBlueToothAlert(){
        if(mIsManager) return;
        if(mCodeView.getVisibility() == View.VISIBLE) return;
        mBeaconAlertView.setVisibility(View.GONE);
        mLogo.setVisibility(View.INVISIBLE);
        mCodeView.setVisibility(View.GONE);
        mCodeLabelView.setVisibility(View.GONE);
        mBlueToothAlertView.setVisibility(View.VISIBLE);
    }

    public void hideBlueToothAlert(){
        if(mIsManager) return;
        mBlueToothAlertView.setVisibility(View.GONE);
        // Repeats the panel choice from onViewCreated once Bluetooth is back; the host must again
        // be a RegisterActivity.
        if (((RegisterActivity) getActivity()).isActiveBeaconState() == 0) {
            showIBeaconView();
        } else {
            showCodeView();
        }
    }



    public interface OnFragmentInteractionListener {
        void onRegisterConfirmFragmentInteraction();
    }
}
