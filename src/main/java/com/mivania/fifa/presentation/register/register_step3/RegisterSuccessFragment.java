/*
 * Shows the registration-complete screen with the current date and time. On the button tap it
 * loads the stored user's profile through a presenter, then hands control back to the hosting
 * activity. The fragment builds its repositories and presenter itself, forwards resume, pause and
 * destroy to the presenter, and renders the presenter's loading, error and success callbacks.
 * Either success callback notifies the host listener, which the attaching context must implement.
 */
package com.mivania.fifa.presentation.register.register_step3;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mivania.fifa.R;
import com.mivania.fifa.data.api.response_entity.ManagerProfile;
import com.mivania.fifa.data.api.response_entity.UserToken;
import com.mivania.fifa.data.api.response_entity.volunteer_profile.VolunteerProfile;
import com.mivania.fifa.presentation.base.BaseFragment;
import com.mivania.fifa.presentation.base.ErrorResponse;
import com.mivania.fifa.presentation.map.MapRepoImpl;
import com.mivania.fifa.presentation.shifts.volunteer.ShiftRepoImpl;
import com.mivania.fifa.utils.DateUtils;
import com.mivania.fifa.utils.LogManager;
import com.mivania.fifa.utils.RxSchedulers;

public class RegisterSuccessFragment extends BaseFragment
        implements RegisterSuccessPresenter.ViewContract {

    public static final String TAG = "RegisterSuccessFragment";

    private RegisterSuccessPresenter mPresenter;

    private TextView mRegisterTimeView;

    private RegisterSuccessFragment.OnFragmentInteractionListener mListener;


    public RegisterSuccessFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment.
     *
     * @return A new instance of fragment RegisterSuccessFragment.
     */
    public static RegisterSuccessFragment newInstance() {
        RegisterSuccessFragment fragment = new RegisterSuccessFragment();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Repositories are created per fragment instance from the app's shared data sources; the
        // presenter receives this fragment as its view and calls back into it.
        RxSchedulers rxSchedulers = getApp().getRxSchedulers();
        ProfileRepoImpl repo = new ProfileRepoImpl(getApp().getApiDataSource(), getApp().getSettingsDataStore());
        MapRepoImpl mapRepo = new MapRepoImpl(getApp().getApiDataSource(), getApp().getDbDataSource());
        ShiftRepoImpl shiftsRepo = new ShiftRepoImpl(getApp().getApiDataSource(), getApp().getDbDataSource(), getApp().getSettingsDataStore());
        mPresenter = new RegisterSuccessPresenter(rxSchedulers, repo, mapRepo, shiftsRepo, this);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_register_success, container, false);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        mRegisterTimeView = view.findViewById(R.id.registerTime);
        // Tapping this button starts the profile load in next().
        view.findViewById(R.id.englishBtn).setOnClickListener(v -> next());

        // The time is taken when the view is created, so it changes each time the view is
        // recreated.
        mRegisterTimeView.setText(DateUtils.getCurrentDateTime());
    }

    public void onButtonPressed() {
        // The listener is null before onAttach and after onDetach, so a success arriving while
        // detached is ignored.
        if (mListener != null) {
            mListener.onRegisterSuccessFragmentInteraction();
        }
    }
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Failing fast here guarantees mListener is set for the whole attached lifetime; the host
        // must implement OnFragmentInteractionListener.
        if (context instanceof RegisterSuccessFragment.OnFragmentInteractionListener) {
            mListener = (RegisterSuccessFragment.OnFragmentInteractionListener) context;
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
        // Resuming lets the presenter replay a result it stored while this view was paused.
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
    public void showError(ErrorResponse error) {
        LogManager.printLog(TAG, "showError -> " + error.code, true);
        showErrorDialog(error, null);
    }

    @Override
    public void showSuccessVolunteer(VolunteerProfile profile) {
        LogManager.printLog(TAG, "showSuccessVolunteer", true);
        // Both roles end the same way: the profile itself is not used here, only the host is told
        // to move on.
        onButtonPressed();
    }

    @Override
    public void showSuccessManager(ManagerProfile profile) {
        LogManager.printLog(TAG, "showSuccessManager", true);
        onButtonPressed();
    }

    private void next () {
        // The token is read from the settings store on every tap; with none stored, no request
        // starts and the loading dialog is never shown.
        UserToken token = getApp().getSettingsDataStore().getUserToken();
        if (token == null) {
            // TODO handle error get current profile
            handleProfileError();
            return;
        }
        // The token's isManager flag decides which profile flow the presenter runs.
        mPresenter.loadUserProfile(token);
    }

    private void handleProfileError () {
        
    }

    /**
     * Implemented by the hosting context and called once a profile has loaded so the host can
     * continue.
     */
    public interface OnFragmentInteractionListener {
        void onRegisterSuccessFragmentInteraction();
    }
}
