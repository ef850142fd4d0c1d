/*
 * Drives the check-in screen for a single volunteer shift. The presenter loads the shift and
 * `showShiftDetail` picks a page from the current time and the shift's check-in and coupon fields.
 * Tapping sign-up checks Bluetooth and location permission, then binds an AltBeacon manager that
 * ranges one region per beacon the presenter supplies. Ranging results travel as sticky EventBus
 * lists back to the main thread, where a non-empty list makes the presenter check in. The
 * presenter's success or error callbacks then switch the page, show dialogs and stop ranging.
 */
package com.mivania.fifa.presentation.shifts.volunteer.volunteer_shift_detail.check_in;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.RemoteException;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.mivania.fifa.R;
import com.mivania.fifa.data.api.ApiDataSource;
import com.mivania.fifa.data.api.response_entity.CheckInResult;
import com.mivania.fifa.data.api.response_entity.CouponInfo;
import com.mivania.fifa.data.api.response_entity.MatchDay;
import com.mivania.fifa.data.api.response_entity.Shift;
import com.mivania.fifa.data.api.response_entity.ShiftMotivation;
import com.mivania.fifa.data.db.DbDataSource;
import com.mivania.fifa.device.AppConfig;
import com.mivania.fifa.mock.BeaconGenerator;
import com.mivania.fifa.mock.BeaconSimulator;
import com.mivania.fifa.presentation.base.BaseFragment;
import com.mivania.fifa.presentation.base.ErrorResponse;
import com.mivania.fifa.presentation.shifts.volunteer.shift_calendar_horiz.ShiftListFragment;
import com.mivania.fifa.presentation.shifts.volunteer.volunteer_shift_detail.map.MapActivity;
import com.mivania.fifa.presentation.sps_card.SpsActivity;
import com.mivania.fifa.presentation.ui.SpsDialog;
import com.mivania.fifa.utils.BluetoothUtils;
import com.mivania.fifa.utils.CountryUtils;
import com.mivania.fifa.utils.DateUtils;
import com.mivania.fifa.utils.ErrorCodes;
import com.mivania.fifa.utils.LogManager;
import com.mivania.fifa.utils.RxSchedulers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.altbeacon.beacon.Beacon;
import org.altbeacon.beacon.BeaconConsumer;
import org.altbeacon.beacon.BeaconManager;
import org.altbeacon.beacon.BeaconParser;
import org.altbeacon.beacon.Identifier;
import org.altbeacon.beacon.Region;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Acts as the presenter's view and as the beacon library's consumer, so the beacon service binds
 * through this fragment's activity.
 */
public class ShiftDetailFragment extends BaseFragment implements ShiftDetailPresenter.ViewContract, BeaconConsumer {
    public static final String TAG = "ShiftDetailFragment";
    private ShiftDetailPresenter mPresenter;
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    /**
     * Both are read from the arguments in `onCreate`; the shift id goes to every presenter call
     * and the date only to the coupon screen.
     */
    private String mShiftId;
    private String mDate;

    /**
     * Lower-cased once and used only as the prefix of each ranging region's unique id.
     */
    private static final String BEACON_ID = "B9407F30-F5F8-466E-AFF9-25556B57FE6D".toLowerCase();
    private static final int PERMISSION_REQUEST_COARSE_LOCATION = 101;
    /**
     * Null whenever ranging is not bound; `startBeaconMonitoring` and `stopBeaconMonitoring` use
     * this null state to stay idempotent.
     */
    private BeaconManager mBeaconManager;

    private TextView mVenueView;
    private TextView mTimerView;
    private TextView mLocationView;
    private TextView mStartDateView;
    private TextView mEndDateView;
    private ImageView mGuestTeamIcon;
    private ImageView mHostTeamIcon;
    private TextView mMatchStartTimeView;

    private TextView mCheckInHintView;
    private Button mSignUpBtn;
    private Button mShowOnMapBtn;
    private TextView mBottomTextView;
    private TextView mCheckInStartInfoView;
    private Button mCouponBtn;
    private ImageView mSuccessView;

    private View mSpsContainer;
    private SpsDialog mSpsDialog;

    private View mBlueToothAlertView;
    /**
     * True from the sign-up tap until success or a confirmed error; it gates whether Bluetooth
     * changes show the alert or reopen the ranging page.
     */
    private boolean mIsCheckInInProgress;
    /**
     * Set while an error dialog is up so that ranging results arriving meanwhile do not start
     * another check-in.
     */
    private boolean mErrorShown;
    /**
     * Last ranging outcome: -1 before any result, 1 when beacons were seen, 0 when a ranging pass
     * found none.
     */
    private int BEACON_STATE = -1;


    public ShiftDetailFragment() {
    }


    /**
     * The first argument is stored as the date and the second as the shift id, as `onCreate` reads
     * them back.
     */
    public static ShiftDetailFragment newInstance(String param1, String param2) {
        ShiftDetailFragment fragment = new ShiftDetailFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both fields stay null when no arguments were set, and that null shift id is then passed
        // to the presenter.
        if (getArguments() != null) {
            mDate = getArguments().getString(ARG_PARAM1);
            mShiftId = getArguments().getString(ARG_PARAM2);
        }

        RxSchedulers rxSchedulers = getApp().getRxSchedulers();
        DbDataSource dbDataSource = getApp().getDbDataSource();
        ApiDataSource dataSource = getApp().getApiDataSource();
        CheckInRepoImpl repo = new CheckInRepoImpl(dataSource, dbDataSource);
        mPresenter = new ShiftDetailPresenter(rxSchedulers, repo, this);

        // Register for broadcasts on BluetoothAdapter state change
        if (getActivity() != null) {
            IntentFilter filter = new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED);
            // Registered on the activity here and unregistered in `onDetach`, so the receiver
            // lives from creation to detach.
            getActivity().registerReceiver(mReceiver, filter);
        }

        // Created here because the EventBus handler clears and refills this list in place.
        mMajorMinors = new ArrayList<>();
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_shift_detail, container, false);
        return v;
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {

        initViews(view);
        String token = getApp().getSettingsDataStore().getAuthToken();

        // The page stays blank until the presenter answers through `showShiftDetail`.
        mPresenter.loadShiftDetail(token, mShiftId);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        if (mSpsDialog != null) {
            mSpsDialog.dismiss();
        }
        if (getActivity() != null) {
            // Pairs with the registration in `onCreate`; the activity is needed for both calls.
            getActivity().unregisterReceiver(mReceiver);
        }
        stopBeaconMonitoring();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mPresenter != null) {
            // Guarded because `onResume` may run before `onCreate` has finished building the
            // presenter only in unusual lifecycles; the null check keeps it harmless.
            mPresenter.resume();
        }
        if (!EventBus.getDefault().isRegistered(this)) {
            // Registering delivers any sticky ranging list posted while paused, so results are not
            // lost between `onPause` and `onResume`.
            EventBus.getDefault().register(this);
        }
        // if check in is active start beacon ranging once again
        if (mCheckInHintView != null && mCheckInHintView.getVisibility() == View.VISIBLE) {
            // Does nothing if the manager is still bound; it only rebinds after an earlier stop
            // has cleared it.
            startBeaconMonitoring();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mPresenter != null) {
            mPresenter.pause();
        }
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mPresenter != null) {
            mPresenter.destroy();
        }
        stopBeaconMonitoring();
    }
    

    @Override
    public void showCheckInLoading(boolean active) {
        LogManager.printLog(TAG, "showCouponLoading -> " + active, true);
        showProgressDialog(null, active);
    }

    @Override
    public void showCheckInError(ErrorResponse error) {
        LogManager.printLog(TAG, "showCheckInError -> " + error.code, true);
        // Blocks `updateBeaconState` until the user confirms the dialog.
        mErrorShown = true;
        // Confirming resets to the sign-up button page, stops ranging and clears both flags, so a
        // new check-in can start from scratch.
        showErrorDialog(error, (dialog, which) -> {
            // error dialog confirmed --> reset page
            mIsCheckInInProgress = false;
            stopBeaconMonitoring();
            setCheckInBtnPage();
            mErrorShown = false;
        });
    }

    @Override
    public void showCheckInSuccess(CheckInResult result) {
        LogManager.printLog(TAG, "showCouponSuccess -> " + result.spsLetter, true);
        // A fresh check-in has no coupon time yet, so null is passed for it.
        setCheckInSuccess(result.checkInDateTime, null, result.couponsCount, result.isSps(), result.motivation);
    }

    @Override
    public void showShiftLoading(boolean active) {
        LogManager.printLog(TAG, "showCheckInResultLoading -> " + active, true);
    }


    @Override
    public void showShiftError(ErrorResponse error) {
        LogManager.printLog(TAG, "showCheckInResultError -> " + error.code, true);
    }


    @Override
    public void showShiftDetail(Shift shift, MatchDay matchInfo, int couponAmount) {
        LogManager.printLog(TAG, "showCheckInDetail -> " + couponAmount, true);
        // All page selection lives in `setStartPage`; this callback only forwards.
        setStartPage(shift, matchInfo, couponAmount);
    }

    @Override
    public void showBeaconAlert() {
        LogManager.printLog(TAG, "showBeaconAlert", true);

        mErrorShown = true;
        ErrorResponse error = new ErrorResponse();
        // Builds a local error with the location-mismatch code so the shared error dialog shows
        // that message.
        error.code = ErrorCodes.CHECK_IN_SHIFT_AND_BEACON_LOCATION_MISMATCH;
        showErrorDialog(error, (dialog, which) -> {
            // error dialog confirmed --> reset page
            mIsCheckInInProgress = false;
            stopBeaconMonitoring();
            setCheckInBtnPage();
            mErrorShown = false;
        });
    }


    public void updateBeaconState(int state) {
        LogManager.printLog(TAG, "onBeaconStateChange -> " + state, true);

        // state 1: at least one beacon detected
        if (mCheckInHintView.getVisibility() == View.VISIBLE && state == 1) {
            String token = getApp().getSettingsDataStore().getAuthToken();
            // Checked after the token read but before the call, so an open error dialog drops this
            // result.
            if (mErrorShown) {
                return;
            }
            // Sends the ids collected by the latest ranging pass; state 0 never reaches this line.
            mPresenter.checkIn(token, mShiftId, mMajorMinors);
        }
    }

    private void initViews(View v) {
        mMatchStartTimeView = v.findViewById(R.id.matchStartTime);
        mGuestTeamIcon = v.findViewById(R.id.guestFlag);
        mHostTeamIcon = v.findViewById(R.id.hostFlag);

        mVenueView = v.findViewById(R.id.city);
        mLocationView = v.findViewById(R.id.location);

        mTimerView = v.findViewById(R.id.timeLeft);
        mStartDateView = v.findViewById(R.id.startTime);
        mEndDateView = v.findViewById(R.id.endTime);

        mBottomTextView = v.findViewById(R.id.bottomTextView);
        mCheckInStartInfoView = v.findViewById(R.id.registerTimeInfo);

        mSuccessView = v.findViewById(R.id.successIcon);

        mCheckInHintView = v.findViewById(R.id.registrationHintView);
        mSpsContainer = v.findViewById(R.id.spsContainer);
        mCouponBtn = v.findViewById(R.id.couponBtn);

        mSignUpBtn = v.findViewById(R.id.signUp);
        mShowOnMapBtn = v.findViewById(R.id.showOnMapBtn);
        // The shift is fetched when tapped, so the map uses the presenter's current shift.
        mShowOnMapBtn.setOnClickListener(view -> openMap(mPresenter.getShift()));
        mSignUpBtn.setOnClickListener(v1 -> setCheckInOpenPage());
        mCouponBtn.setOnClickListener(v1 -> openCouponView());
        // An empty listener makes the hint view take taps so they do not reach views behind it.
        mCheckInHintView.setOnClickListener(v1 -> { /* noop */ });

        mSpsContainer.setOnClickListener(view -> openSpsCard());

        mBlueToothAlertView = v.findViewById(R.id.bluetooth);

    }

    private void setStartPage(Shift shift, MatchDay matchInfo, int couponAmount) {
        setStaticDates(shift, matchInfo);

        // Both differences come from the same helper with now as the first argument; the checks
        // below only compare their values.
        long checkInToStartDif = DateUtils.getTimeDifferenceInMinutes(DateUtils.getCurrentDateTime(), shift.startDateTime);
        long checkInToEndDif = DateUtils.getTimeDifferenceInMinutes(DateUtils.getCurrentDateTime(), shift.endDateTime);
        // For example, an end difference of 61 shows the past page, while 60 goes on to the checks
        // below.
        if (checkInToEndDif > 60) { // > 1 hour past the shift
            showStaticPastInfo(shift);
            return;
        }

        // check in opens two hours before the shift start
        if ((checkInToStartDif < 0 && checkInToStartDif < -120)) {
            // Runs only for start differences below -120: -150 shows the not-open page, while -90
            // or -120 fall through.
            setCheckInNotOpenPage(shift);
            return;
        }

        // Checked-in plus coupon leads to the final summary; checked-in only leads to the coupon
        // page; neither leads to the sign-up button.
        if (!TextUtils.isEmpty(shift.checkInDateTime)) {

            if (!TextUtils.isEmpty(shift.couponDateTime)) {
                // show sps info, checkIn and coupon time
                showFinalView(shift);
            } else {
                // show sps info, show talon button (set amount), show checkIn date in bottom label
                setSpsPage(shift.checkInDateTime, null, shift.couponCount, shift.isSps());
            }
        } else {
            // show button check in
            setCheckInBtnPage();
        }
    }

    private void setStaticDates(Shift shiftInfo, MatchDay matchData) {
        mVenueView.setText(shiftInfo.info.venue);
        mTimerView.setText("");
        mLocationView.setText(shiftInfo.info.location);
        // Takes the five characters at indexes 11 to 15 of each time string; a value shorter than
        // 16 characters throws here.
        mStartDateView.setText(shiftInfo.startDateTime.substring(11, 16));
        mEndDateView.setText(shiftInfo.endDateTime.substring(11, 16));

        if (matchData != null) {
            // Flags need both countries and a start time; with no start time everything is hidden;
            // with a start time but a missing country only the time is shown.
            if (!TextUtils.isEmpty(matchData.firstCountry) && !TextUtils.isEmpty(matchData.secondCountry) && !TextUtils.isEmpty(matchData.startDateTime)) {
                mHostTeamIcon.setImageResource(CountryUtils.getCountryFlag(matchData.firstCountry));
                mGuestTeamIcon.setImageResource(CountryUtils.getCountryFlag(matchData.secondCountry));
                mMatchStartTimeView.setText(DateUtils.extractTime(matchData.startDateTime));

                mMatchStartTimeView.setVisibility(View.VISIBLE);
                mGuestTeamIcon.setVisibility(View.VISIBLE);
                mHostTeamIcon.setVisibility(View.VISIBLE);
            } else if (TextUtils.isEmpty(matchData.startDateTime)) {
                mMatchStartTimeView.setVisibility(View.INVISIBLE);
                mGuestTeamIcon.setVisibility(View.INVISIBLE);
                mHostTeamIcon.setVisibility(View.INVISIBLE);
            } else {
                mMatchStartTimeView.setVisibility(View.VISIBLE);
                mMatchStartTimeView.setText(DateUtils.extractTime(matchData.startDateTime));

                mGuestTeamIcon.setVisibility(View.INVISIBLE);
                mHostTeamIcon.setVisibility(View.INVISIBLE);
            }
        } else {
            mMatchStartTimeView.setVisibility(View.INVISIBLE);
            mGuestTeamIcon.setVisibility(View.INVISIBLE);
            mHostTeamIcon.setVisibility(View.INVISIBLE);
        }
    }



    private void openMap(Shift shift) {
        // Without venue info there are no coordinates to pass, so the tap does nothing.
        if (shift.info == null) return;
        Intent intent = new Intent(getActivity(), MapActivity.class);
        intent.putExtra("latitude", shift.info.latitude);
        intent.putExtra("longitude", shift.info.longitude);
        startActivity(intent);
    }

    private void openCouponView() {
        CouponInfo couponData = mPresenter.getShift().couponData;

        // Only a `ShiftListFragment` parent can open the coupon screen; under any other parent the
        // tap does nothing.
        if (getActivity() != null && getParentFragment() != null && getParentFragment() instanceof ShiftListFragment) {
            ((ShiftListFragment) getParentFragment()).openCouponFragment(mDate, mShiftId, couponData);
        }
    }


    private void openSpsCard() {
        Shift shift = mPresenter.getShift();

        // Requires loaded shift info, though only the shift id is passed on.
        if (shift != null && shift.info != null) {
            Intent spsIntent = new Intent(getActivity(), SpsActivity.class);
            spsIntent.putExtra("shiftId", shift.shiftId);
            startActivity(spsIntent);
        }
    }

    private void showStaticPastInfo(Shift shift) {
        mCheckInStartInfoView.setVisibility(View.GONE);
        mSuccessView.setVisibility(View.GONE);

        mSignUpBtn.setVisibility(View.GONE);
        mShowOnMapBtn.setVisibility(View.GONE);
        mCheckInHintView.setVisibility(View.GONE);
        mCouponBtn.setVisibility(View.GONE);
        mSpsContainer.setVisibility(View.GONE);

        mBottomTextView.setVisibility(View.VISIBLE);

        // Hides the SPS container first; `showFinalView` turns it back on for SPS shifts that had
        // a check-in or coupon.
        if (TextUtils.isEmpty(shift.checkInDateTime) && TextUtils.isEmpty(shift.couponDateTime)) {
            String text = getString(R.string.error_check_in_date_over);
            mBottomTextView.setText(text);
        } else {
            showFinalView(shift);
        }
    }


    private void showFinalView(Shift shift) {
        mCheckInStartInfoView.setVisibility(View.GONE);
        mSuccessView.setVisibility(View.GONE);

        mSignUpBtn.setVisibility(View.GONE);
        mShowOnMapBtn.setVisibility(View.GONE);
        mCheckInHintView.setVisibility(View.GONE);
        mCouponBtn.setVisibility(View.GONE);
        mBottomTextView.setVisibility(View.VISIBLE);

        // The SPS card is offered only for SPS shifts.
        if (shift.isSps()) {
            mSpsContainer.setVisibility(View.VISIBLE);
        }else {
            mSpsContainer.setVisibility(View.GONE);
        }

        // Default text for a shift without check-in; it is replaced when a check-in time exists.
        String text = getString(R.string.error_check_in_date_over);
        // if checked in
        if (!TextUtils.isEmpty(shift.checkInDateTime)) {
            // checked in and coupon received
            if (!TextUtils.isEmpty(shift.couponDateTime)) {
                String checkInTime = DateUtils.extractTime(shift.checkInDateTime);
                String couponTime = DateUtils.extractTime(shift.couponDateTime);
                text = getString(R.string.sps_success_message)
                        .replace("@", checkInTime)
                        .replace("#", couponTime);
            } else {
                // show checkIn View
                String checkInTime = DateUtils.extractTime(shift.checkInDateTime);
                text = getString(R.string.sps_check_in_placeholder)
                        .replace("@", checkInTime);
            }
        }

        mBottomTextView.setText(text);
    }


    private void setCheckInNotOpenPage(Shift shift) {
        mBottomTextView.setVisibility(View.GONE);
        mSpsContainer.setVisibility(View.GONE);

        mCheckInHintView.setVisibility(View.GONE);
        mSignUpBtn.setVisibility(View.GONE);
        mSuccessView.setVisibility(View.GONE);

        mShowOnMapBtn.setVisibility(View.VISIBLE);
        mCheckInStartInfoView.setVisibility(View.VISIBLE);

        String infoText = getString(R.string.register_open_time_placeholder);
        // The opening time is the start minus two hours.
        String twoHoursBeforeStr = DateUtils.decrementHours(shift.startDateTime, 2);
        // If the helper returns empty, the shift start time is shown instead.
        twoHoursBeforeStr = (TextUtils.isEmpty(twoHoursBeforeStr)) ? DateUtils.extractTime(shift.startDateTime) : twoHoursBeforeStr;
        infoText = infoText.replace("@", twoHoursBeforeStr);
        mCheckInStartInfoView.setText(infoText);
    }

    private void setCheckInOpenPage() {
        // suspend paging manually
        if (getParentFragment() != null && getParentFragment() instanceof ShiftListFragment) {
            ((ShiftListFragment) getParentFragment()).enablePaging(false);
        }

        // Set before the Bluetooth and permission checks so that a later Bluetooth-on broadcast or
        // permission grant can resume this flow.
        mIsCheckInInProgress = true;

        // When Bluetooth comes back on, the receiver calls `hideBlueToothAlert`, which re-enters
        // this method while the flag is set.
        if (!BluetoothUtils.isBluetoothActive()) {
            // bluetooth off --> show alert
            showBlueToothAlert();
            // do not start beacon ranging (retried once bluetooth is turned on)
            return;
        }
        // check beacon availability (COARSE_LOCATION permission)
        if (!checkBeaconAvailability()) { return; }

        // enable beacon ranging after bluetooth check
        startBeaconMonitoring();

        // The views switch to the scanning page only after both checks pass, so a failed check
        // leaves the previous page on screen.
        mBottomTextView.setVisibility(View.GONE);
        mCheckInStartInfoView.setVisibility(View.GONE);
        mSuccessView.setVisibility(View.GONE);
        mSpsContainer.setVisibility(View.GONE);
        mSignUpBtn.setVisibility(View.GONE);

        mShowOnMapBtn.setVisibility(View.VISIBLE);
        mCheckInHintView.setVisibility(View.VISIBLE);
    }

    private void setCheckInBtnPage() {
        mBottomTextView.setVisibility(View.GONE);
        mCheckInStartInfoView.setVisibility(View.GONE);
        mSuccessView.setVisibility(View.GONE);
        mSpsContainer.setVisibility(View.GONE);
        mSignUpBtn.setVisibility(View.GONE);

        // The sign-up button is hidden above and shown below, so its final state is visible.
        mCheckInHintView.setVisibility(View.GONE);
        mShowOnMapBtn.setVisibility(View.GONE);

        mSignUpBtn.setVisibility(View.VISIBLE);

        mBottomTextView.setVisibility(View.VISIBLE);
        mBottomTextView.setText(R.string.register_is_open);

        // release paging locker on parent fragment
        if (getParentFragment() != null && getParentFragment() instanceof ShiftListFragment) {
            ((ShiftListFragment) getParentFragment()).enablePaging(true);
        }
    }



    private void setCheckInSuccess(String checkInTime, String couponTime, int couponAmount, boolean isSps, ShiftMotivation message) {

        // Ranging is stopped only while attached, because stopping unbinds through the activity.
        if (getActivity() != null ) {
            mIsCheckInInProgress = false;
            stopBeaconMonitoring();
        }
        mCheckInStartInfoView.setVisibility(View.GONE);
        mSpsContainer.setVisibility(View.GONE);
        mSignUpBtn.setVisibility(View.GONE);
        mShowOnMapBtn.setVisibility(View.GONE);

        mCheckInHintView.setVisibility(View.GONE);
        mSuccessView.setVisibility(View.GONE);

        mBottomTextView.setVisibility(View.GONE);
        String checkInOnlyText = getString(R.string.sps_check_in_placeholder)
                .replace("@", DateUtils.extractTime(checkInTime));
        mBottomTextView.setText(checkInOnlyText);

        // Built only when null, so later calls reuse the dialog and the listener, which holds the
        // motivation passed on the call that built it.
        if (mSpsDialog == null) {
            // Code 3 marks the check-in dialog; closing it chains to the cup dialog (code 1) or,
            // failing that, the flag dialog (code 2) after 300 ms.
            mSpsDialog = new SpsDialog(getContext(), (dialog, which) -> {
                // 3: check-in success dialog closed
                if (which == 3) {
                    // if middle shift -> open middle cup view after 300 ms
                    // else if finish shift -> open finish flag view after 300 ms
                    if (message.isCupGiven) {
                        // show middle shift info
                        mBottomTextView.postDelayed(() -> {
                            mSpsDialog.init(R.string.middle_shift_success, R.drawable.cup_award, 1);
                            mSpsDialog.show();
                        }, 300);

                    } else if (message.isFlagGiven) {
                        // show finish shift info
                        mBottomTextView.postDelayed(() -> {
                            mSpsDialog.init(R.string.finish_shift_success, R.drawable.ic_flag, 2);
                            mSpsDialog.show();
                        }, 300);
                    }
                }
            });
        }
        // A transparent window background lets the dialog's own layout shape show.
        if (mSpsDialog.getWindow() != null) {
            mSpsDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }

        // Re-initialised on each call, so a reused dialog shows the check-in message again.
        mSpsDialog.init(R.string.check_in_success, R.drawable.ball_award, 3);
        mSpsDialog.show();

        // show sps info after 500ms delay
        mShowOnMapBtn.postDelayed(() -> setSpsPage(checkInTime, couponTime, couponAmount, isSps), 500);

        // release paging locker on parent fragment
        if (getParentFragment() != null && getParentFragment() instanceof ShiftListFragment) {
            ((ShiftListFragment) getParentFragment()).enablePaging(true);
        }
    }


    private void setSpsPage(String checkInTime, String couponTime, int couponAmount, boolean isSps) {
        // This runs 500 ms after success; if the fragment has detached by then, the views are left
        // alone.
        if (getActivity() == null) {
            return;
        }

        mCheckInStartInfoView.setVisibility(View.GONE);
        mSuccessView.setVisibility(View.GONE);

        mSignUpBtn.setVisibility(View.GONE);
        mShowOnMapBtn.setVisibility(View.GONE);
        mCheckInHintView.setVisibility(View.GONE);

        if (!isSps) {
            mSpsContainer.setVisibility(View.GONE);
        } else {
            mSpsContainer.setVisibility(View.VISIBLE);
        }

        mBottomTextView.setVisibility(View.VISIBLE);
        mCouponBtn.setVisibility(View.VISIBLE);

        String infoText1 = getString(R.string.sps_check_in_placeholder)
                .replace("@", DateUtils.extractTime(checkInTime));

        // Picks the wording by count: 1 uses the first string, 0 to 4 use the second, and 5 or
        // more use the third, for example 3 uses the second and 7 uses the third.
        String infoText2 = couponAmount == 1 ? getString(R.string.get_talon1) :
                couponAmount < 5 ? getString(R.string.get_talon2) : getString(R.string.get_talon5);
        // The chosen text carries the count in place of "@".
        infoText2 = infoText2.replace("@", String.valueOf(couponAmount));


        mBottomTextView.setText(infoText1);
        mCouponBtn.setText(infoText2);
    }


    private void hideBlueToothAlert() {
        mBlueToothAlertView.setVisibility(View.GONE);
        // Only a check-in in progress is resumed; otherwise hiding the alert is enough.
        if (mIsCheckInInProgress) {
            // show default check_in opened view
            setCheckInOpenPage();
        }
    }

    private void showBlueToothAlert() {
        // Outside a check-in, Bluetooth going off leaves the page untouched.
        if (!mIsCheckInInProgress) { return; }
        mBlueToothAlertView.setVisibility(View.VISIBLE);
    }


    // BroadcastReceiver for bluetooth adapter state changes
    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Defaults to -1 when the extra is missing, which matches none of the branches below.
            int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, -1);
            LogManager.printLog(TAG, "BL state -> " + state, true);

            // Turning-on and on both hide the alert; turning-off is ignored until the final off
            // state.
            if (BluetoothAdapter.ACTION_STATE_CHANGED.equals(action)) {
                if (state == BluetoothAdapter.STATE_OFF) {
                    // show bluetooth alert
                    showBlueToothAlert();
                } else if (state == BluetoothAdapter.STATE_TURNING_ON || state == BluetoothAdapter.STATE_ON) {
                    // hide bluetooth alert
                    hideBlueToothAlert();
                }
            }
        }
    };



    @Override
    public void onBeaconServiceConnect() {
        LogManager.printLog(TAG, "onBeaconServiceConnect", true);
        // This setting is static in the library, so it applies to the whole process and not just
        // this manager.
        BeaconManager.setAndroidLScanningDisabled(true);
        // Clears notifiers from an earlier binding so that each ranging pass posts one list rather
        // than one per bind.
        mBeaconManager.removeAllRangeNotifiers();
        mBeaconManager.addRangeNotifier((collection, region) -> {
            LogManager.printLog(TAG, "didRangeBeaconsInRegion", true);
            synchronized (mSyncObject) {
                List<String> majorMinors = new ArrayList<>();
                for (Beacon beacon : collection) {
                    LogManager.printLog(TAG, "Beacon found " + beacon.toString(), true);
                    // Each id is the second and third beacon identifier joined by "_", the same
                    // shape as the presenter's beacon data.
                    majorMinors.add(beacon.getId2() + "_" + beacon.getId3());
                }
                // The library calls this off the main thread; the sticky post is delivered to the
                // `ArrayList` subscriber on the main thread, or on resume if paused.
                EventBus.getDefault().postSticky(majorMinors);
            }
        });

        try {
            for (com.mivania.fifa.data.api.response_entity.Beacon currentBeacon : mPresenter.getBeacons()) {
                String id = currentBeacon.id.toUpperCase();
                // Splits at the last "_", so "100_7" gives major "100" and minor "7"; a value
                // without "_" throws here.
                String major = currentBeacon.majorMinor.substring(0, currentBeacon.majorMinor.lastIndexOf("_"));
                String minor = currentBeacon.majorMinor.substring(currentBeacon.majorMinor.lastIndexOf("_") + 1);
                // The region id is the constant prefix plus the beacon's pair, giving one distinct
                // region per supplied beacon.
                mBeaconManager.startRangingBeaconsInRegion(new Region(BEACON_ID + currentBeacon.majorMinor, Identifier.parse(id),
                        Identifier.parse(major), Identifier.parse(minor)));
            }
        } catch (RemoteException e) {
            e.printStackTrace();
            // A ranging start failure is reported with the location-mismatch dialog, which resets
            // to the sign-up button page.
            showBeaconAlert();
        }
    }

    @Override
    public Context getApplicationContext() {
        LogManager.printLog(TAG, "getApplicationContext", true);
        // The beacon library calls these three methods to bind its service; each delegates to the
        // hosting activity.
        return getActivity().getApplicationContext();
    }

    @Override
    public void unbindService(ServiceConnection connection) {
        LogManager.printLog(TAG, "unbindService", true);
        getActivity().unbindService(connection);
    }

    @Override
    public boolean bindService(Intent intent, ServiceConnection connection, int mode) {
        LogManager.printLog(TAG, "bindService", true);
        return getActivity().bindService(intent, connection, mode);
    }

    public void startBeaconMonitoring() {
        if (mBeaconManager == null) {
            // A new manager is created only when none is bound, so repeated calls do not bind
            // twice.
            mBeaconManager = BeaconManager.getInstanceForApplication(getApplicationContext());
            // Registers this layout alongside the library's default parsers so that its frames are
            // decoded into the three identifiers used above.
            BeaconParser iBeaconParser = new BeaconParser().setBeaconLayout("m:2-3=0215,i:4-19,i:20-21,i:22-23,p:24-24");
            mBeaconManager.getBeaconParsers().add(iBeaconParser);
            // Under this config flag, scans are fed by beacons built from the configured JSON
            // instead of the radio.
            if (AppConfig.USE_BEACON_SIMULATOR) {
                BeaconManager.setBeaconSimulator(new BeaconSimulator(BeaconGenerator.generateBeacons(Arrays.asList(
                        new Gson().fromJson(AppConfig.SIMULATED_BEACONS, com.mivania.fifa.data.api.response_entity.Beacon[].class)))));
            }
            // Binding is asynchronous; ranging starts in `onBeaconServiceConnect` once the service
            // connects.
            mBeaconManager.bind(this);
        }
    }


    public void stopBeaconMonitoring() {
        if (mBeaconManager != null) {
            // Unbinding stops the ranging started in `onBeaconServiceConnect`.
            mBeaconManager.unbind(this);
        }
        // Nulling lets the next `startBeaconMonitoring` build and bind again.
        mBeaconManager = null;
    }


    /////////////////////////////////////////////////////////
    //////////  EVENT BUS  //////////////////////////////////
    /////////////////////////////////////////////////////////

    private final Object mSyncObject = new Object();

    @Subscribe(priority = 1, sticky = true, threadMode = ThreadMode.MAIN)
    public void onEvent(String s) {
        if (s == null) { return; }
        // Cleared at once so the same sticky string is not redelivered on the next register.
        EventBus.getDefault().removeStickyEvent(String.class);
        // Re-applies the last ranging outcome, so nothing happens unless the last list had
        // entries.
        updateBeaconState(BEACON_STATE);
    }

    @Subscribe(priority = 1, sticky = true, threadMode = ThreadMode.MAIN)
    public void onEvent(ArrayList<String> majorMinors) {
        if (majorMinors == null) { return; }
        // Cleared before handling so a later `onResume` does not replay this list.
        EventBus.getDefault().removeStickyEvent(ArrayList.class);
        // The list is copied into the field because `updateBeaconState` sends the field to the
        // presenter.
        mMajorMinors.clear();
        mMajorMinors.addAll(majorMinors);
        // 1: beacons detected, 0: none
        if (!mMajorMinors.isEmpty()) {
            // For example, a pass with two beacons sets 1 and triggers a check-in; an empty pass
            // sets 0 and changes nothing.
            BEACON_STATE = 1;
        } else {
            BEACON_STATE = 0;
        }
        updateBeaconState(BEACON_STATE);
    }

    /**
     * Filled only by the ranging handler above and read when a check-in is sent.
     */
    private ArrayList<String> mMajorMinors;


    /////////////////////////////////////////////////////////
    ////////////  PERMISSION  ///////////////////////////////
    /////////////////////////////////////////////////////////
    private boolean checkBeaconAvailability() {
        // Runtime permission is needed from API 23; below that the install-time grant is enough.
        if (Build.VERSION.SDK_INT >= 23) {
            if (ContextCompat.checkSelfPermission(getActivity(),
                    Manifest.permission.ACCESS_COARSE_LOCATION)
                    == PackageManager.PERMISSION_GRANTED) {
                return true;
            } else {
                final AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                builder.setTitle(R.string.location_request_title);
                builder.setMessage(R.string.location_alert_message);
                builder.setPositiveButton(android.R.string.ok, null);
                // The permission request starts when the explanation dialog closes, whether by OK
                // or otherwise.
                builder.setOnDismissListener(dialog -> requestPermissions(new String[]{Manifest.permission.ACCESS_COARSE_LOCATION},
                        PERMISSION_REQUEST_COARSE_LOCATION));
                builder.show();
                // False leaves the page as it was; the permission result re-enters
                // `setCheckInOpenPage` if granted.
                return false;
            }
        } else {
            return true;
        }
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode == PERMISSION_REQUEST_COARSE_LOCATION) {
            // An empty result array, such as from a cancelled request, counts as denied.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                LogManager.printLog(TAG, "coarse location permission granted", true);
                setCheckInOpenPage();
            } else {
                final AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                builder.setTitle(R.string.location_not_granted_title);
                builder.setMessage(R.string.location_not_granted_message);
                // Pressing OK after a denial returns to the sign-up button page and re-enables
                // paging.
                builder.setPositiveButton(android.R.string.ok, (dialog, which) -> setCheckInBtnPage());
                builder.setOnDismissListener(dialog -> { });
                builder.show();
            }
        }
    }
}
