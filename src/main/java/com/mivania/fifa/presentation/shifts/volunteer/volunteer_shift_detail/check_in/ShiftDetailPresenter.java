/*
 * Presenter for the volunteer shift-detail screen. loadShiftDetail fetches the shift and its match
 * day on the IO scheduler, keeps both in mShift and mMatchDay, and shows them on the main thread.
 * checkIn then picks a beacon of that shift that appears in the scanned list, sends the check-in
 * and passes the outcome to the view. Both flows turn an exception into an error code and use the
 * same handlers as an unsuccessful server response. destroy clears mViewContract.
 */
package com.mivania.fifa.presentation.shifts.volunteer.volunteer_shift_detail.check_in;

import com.mivania.fifa.data.api.RequestResult;
import com.mivania.fifa.data.api.request_entity.CheckIn;
import com.mivania.fifa.data.api.response_entity.Beacon;
import com.mivania.fifa.data.api.response_entity.CheckInResult;
import com.mivania.fifa.data.api.response_entity.MatchDay;
import com.mivania.fifa.data.api.response_entity.Shift;
import com.mivania.fifa.presentation.base.BasePresenter;
import com.mivania.fifa.presentation.base.ErrorResponse;
import com.mivania.fifa.presentation.shifts.model.CustomDate;
import com.mivania.fifa.presentation.shifts.volunteer.volunteer_shift_detail.check_in.model.ShiftAndMatch;
import com.mivania.fifa.utils.LogManager;
import com.mivania.fifa.utils.RxSchedulers;

import io.reactivex.observers.DisposableSingleObserver;

import java.util.ArrayList;
import java.util.List;

public class ShiftDetailPresenter extends BasePresenter {

    private static final String TAG = ShiftDetailPresenter.class.getSimpleName();

    public interface ViewContract {

        void showCheckInLoading(boolean isLoading);

        void showCheckInSuccess(final CheckInResult result);

        void showCheckInError(final ErrorResponse error);

        void showShiftLoading(boolean isLoading);

        void showShiftDetail(Shift shift, MatchDay matchDay, int index);

        void showShiftError(final ErrorResponse error);

        void showBeaconAlert();
    }

    private ICheckInRepo mCheckInRepo;
    private ViewContract mViewContract;
    /**
     * Raised just before a check-in request is sent and cleared in both callbacks, so repeated
     * taps are ignored while a request is pending.
     */
    private boolean mIsQueryRunning;

    private RequestResult<CheckInResult> mLastResult;
    private RequestResult<ShiftAndMatch> mLastShift;

    private Shift mShift;
    private MatchDay mMatchDay;

    public ShiftDetailPresenter(final RxSchedulers schedulers,
            final ICheckInRepo repo,
            final ViewContract contract) {
        super(schedulers);

        LogManager.printLog(TAG, "new instance", true);

        mCheckInRepo = repo;
        mViewContract = contract;
    }

    /**
     * Replays the stored results to the view. A null stored result only hides the matching loading
     * indicator.
     */
    @Override
    public void resume() {
        LogManager.printLog(TAG, "resume", true);

        mIsViewActive = true;
        handleResult(mLastResult);
        handleShiftResult(mLastShift);
    }

    @Override
    public void pause() {
        LogManager.printLog(TAG, "pause", true);

        mIsViewActive = false;
    }

    @Override
    public void destroy() {
        LogManager.printLog(TAG, "destroy", true);

        mIsViewActive = false;
        cancelTasks();
        mViewContract = null;
    }

    /**
     * Subscribes on the IO scheduler because the repository reads the database inside the Single.
     * It observes on the main thread so the handlers can update the view, and registers the
     * subscription through addTask.
     */
    public void loadShiftDetail(String token, String shiftId) {
        addTask(mCheckInRepo.getShift(token, shiftId)
                .subscribeOn(getScheduler().getIOScheduler())
                .observeOn(getScheduler().getMainThreadScheduler())
                .subscribeWith(new DisposableSingleObserver<RequestResult<ShiftAndMatch>>() {

                    @Override
                    public void onSuccess(
                            RequestResult<ShiftAndMatch> rqResult) {
                        LogManager.printLog(TAG, "onSuccess", true);
                        handleShiftResult(rqResult);
                    }

                    @Override
                    public void onError(Throwable e) {
                        LogManager.printLog(TAG, "onError", true);

                        RequestResult<ShiftAndMatch> rqResult = new RequestResult<>();
                        rqResult.error = getCodeFromException(e);
                        handleShiftResult(rqResult);
                        e.printStackTrace();
                    }
                }));
    }

    public void checkIn(final String token, final String shiftId,
            final List<String> majorMinors) {

        if (mIsQueryRunning) {
            return;
        }

        // With no scanned beacons, the view shows the beacon alert and no request is made.
        if (majorMinors == null || majorMinors.isEmpty()) {
            mViewContract.showBeaconAlert();
            mIsQueryRunning = false;
            return;
        }

        // find the correct major minor
        String majorMinor = null;
        for (Beacon beacon : mShift.beacons) {
            boolean found = false;
            for (String major : majorMinors) {
                if (beacon.majorMinor.equals(major)) {
                    majorMinor = beacon.majorMinor;
                    found = true;
                    break;
                }
            }

            if (found) {
                break;
            }
        }

        // no matching beacon found, show alert
        if (majorMinor == null) {
            mViewContract.showBeaconAlert();
            return;
        }

        // The flag is raised only after the beacon checks pass, so an alert never leaves it set.
        mIsQueryRunning = true;
        CheckIn request = new CheckIn(token, shiftId, majorMinor);

        addTask(mCheckInRepo.checkIn(request)
                .subscribeOn(getScheduler().getIOScheduler())
                .observeOn(getScheduler().getMainThreadScheduler())
                .subscribeWith(new DisposableSingleObserver<RequestResult<CheckInResult>>() {

                    @Override
                    public void onSuccess(
                            RequestResult<CheckInResult> rqResult) {
                        LogManager.printLog(TAG, "onSuccess", true);

                        handleResult(rqResult);
                        mIsQueryRunning = false;
                    }

                    @Override
                    public void onError(Throwable e) {
                        LogManager.printLog(TAG, "onError", true);

                        // A thrown error becomes an error code and goes through handleResult, so
                        // the view gets showCheckInError exactly as for a failed server response.
                        RequestResult<CheckInResult> rqResult = new RequestResult<>();
                        rqResult.error = getCodeFromException(e);
                        handleResult(rqResult);
                        mIsQueryRunning = false;
                        e.printStackTrace();
                    }
                }));
    }

    public Shift getShift() {
        return mShift;
    }

    public List<CustomDate> getShiftDates(final String token, final String selected) {
        return mCheckInRepo.getShiftDates(token, selected);
    }

    /**
     * Returns a new empty list before any shift has loaded, so callers can iterate without
     * checking for a shift.
     */
    public List<Beacon> getBeacons() {
        if (mShift == null) {
            return new ArrayList<>();
        }

        return mShift.beacons;
    }

    /**
     * A null result only hides the loading indicator, and only while the view is active. Otherwise
     * the result is routed by isSuccess, with the error code mapped to an ErrorResponse by
     * createErrorFromCode.
     */
    private void handleResult(final RequestResult<CheckInResult> rqResult) {
        if (rqResult == null) {
            if (mIsViewActive) {
                mViewContract.showCheckInLoading(false);
            }
            return;
        }

        if (rqResult.isSuccess()) {
            handleSuccess(rqResult.result);
        } else {
            handleError(createErrorFromCode(rqResult.error));
        }
    }

    /**
     * Copies the check-in time into the held shift, so getShift reflects the check-in without a
     * reload.
     */
    private void handleSuccess(final CheckInResult result) {
        mShift.checkInDateTime = result.checkInDateTime;

        mViewContract.showCheckInSuccess(result);
    }

    private void handleError(final ErrorResponse error) {
        mViewContract.showCheckInError(error);
    }

    private void handleShiftResult(final RequestResult<ShiftAndMatch> rqResult) {
        if (rqResult == null) {
            if (mIsViewActive) {
                mViewContract.showShiftLoading(false);
            }
            return;
        }

        if (rqResult.isSuccess()) {
            handleShiftSuccess(rqResult.result);
        } else {
            handleShiftError(createErrorFromCode(rqResult.error));
        }
    }

    /**
     * Keeps the shift and match day for later checkIn and getBeacons calls. matchDay may be null
     * when none matched, and the index passed to the view is always 0.
     */
    private void handleShiftSuccess(final ShiftAndMatch result) {
        mShift = result.shift;
        mMatchDay = result.matchDay;

        mViewContract.showShiftDetail(mShift, mMatchDay, 0);
    }

    private void handleShiftError(final ErrorResponse error) {
        mViewContract.showShiftError(error);
    }
}
