/*
 * Loads one functional area's shifts from the repository on the IO scheduler and delivers them to
 * the view contract on the main thread. A result that arrives while the view is inactive is stored
 * in mLastCachedResult and replayed by resume; a newer stored result overwrites an older one. The
 * last successful result and its shift list are kept so that a tapped row position can be turned
 * back into a shift, together with the venue and function details sent to the view.
 */
package com.mivania.fifa.presentation.shifts.manager.shifts.shift_list;

import com.mivania.fifa.data.api.RequestResult;
import com.mivania.fifa.data.api.response_entity.ManagerShift;
import com.mivania.fifa.data.api.response_entity.ManagerShiftResult;
import com.mivania.fifa.presentation.base.BasePresenter;
import com.mivania.fifa.presentation.base.ErrorResponse;
import com.mivania.fifa.presentation.shifts.manager.calendar.IManagerShiftRepo;
import com.mivania.fifa.presentation.shifts.model.CustomDate;
import com.mivania.fifa.utils.LogManager;
import com.mivania.fifa.utils.RxSchedulers;

import io.reactivex.disposables.Disposable;
import io.reactivex.observers.DisposableSingleObserver;

import java.util.ArrayList;
import java.util.List;

public class ManagerShiftListPresenter extends BasePresenter {

    private static final String TAG = ManagerShiftListPresenter.class.getSimpleName();

    private IManagerShiftRepo mRepo;
    private ViewContract mViewContract;
    /**
     * Holds the shifts last delivered. The same list instance goes to showResult, and its indexes
     * are what onOpenList and onOpenMap look up.
     */
    private List<ManagerShift> mShifts;
    /**
     * Holds a result received while paused; it is null when nothing is waiting.
     */
    private RequestResult<ManagerShiftResult> mLastCachedResult;
    private ManagerShiftResult mManagerShiftResult;


    public ManagerShiftListPresenter(RxSchedulers scheduler, IManagerShiftRepo repo, ViewContract viewContract) {
        super(scheduler);
        LogManager.printLog(TAG, "new instance", true);
        this.mRepo = repo;
        this.mViewContract = viewContract;
        mShifts = new ArrayList<>();
    }

    @Override
    public void resume() {
        LogManager.printLog(TAG, "resume", true);
        mIsViewActive = true;
        // handleResult returns at once when nothing was cached.
        handleResult(mLastCachedResult);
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
        // Cancels the tasks registered through addTask before the view reference is dropped, so a
        // late callback does not reach a null view contract.
        cancelTasks();
        mViewContract = null;
    }

    public void loadShifts(String token, String venueId, String date, String functionId) {
        // The spinner is shown immediately; handleSuccess or handleError hides it, and nothing
        // hides it while the view is inactive until resume replays the result.
        mViewContract.showLoading(true);

        Disposable disposable = mRepo.loadShift(token, venueId, date, functionId)
                .subscribeOn(getScheduler().getIOScheduler())
                .observeOn(getScheduler().getMainThreadScheduler())
                .subscribeWith(new DisposableSingleObserver<RequestResult<ManagerShiftResult>>() {

                    @Override
                    public void onSuccess(RequestResult<ManagerShiftResult> result) {
                        LogManager.printLog(TAG, "onSuccess", true);
                        handleResult(result);
                    }

                    @Override
                    public void onError(Throwable exception) {
                        LogManager.printLog(TAG, "onError", true);
                        // A thrown error is wrapped in a RequestResult carrying an error code, so
                        // it follows the same path as a failed response, including caching while
                        // paused.
                        RequestResult<ManagerShiftResult> r = new RequestResult<>();
                        r.error = getCodeFromException(exception);
                        handleResult(r);
                        exception.printStackTrace();
                    }
                });
        // Registering the disposable lets destroy cancel a request that is still running.
        addTask(disposable);
    }

    public List<CustomDate> getShiftDates(String token, String venueId) {
        return mRepo.getShiftDates(token, venueId);
    }

    public void onOpenMap(int position) {
        ManagerShift shift = mShifts.get(position);
        mViewContract.openMap(shift);
    }

    /**
     * Ignores taps before a first successful load and taps on stale positions. For example, with 3
     * shifts, position 3 is dropped.
     */
    public void onOpenList(int position) {
        if (mManagerShiftResult == null) {
            return;
        }

        if (mShifts == null) {
            return;
        }

        if (position < 0 || position >= mShifts.size()) {
            return;
        }

        ManagerShift shift = mShifts.get(position);
        mViewContract.openVolunteersList(shift, mManagerShiftResult.venueId, mManagerShiftResult.venueName, mManagerShiftResult.date, mManagerShiftResult.functionalAreaId, mManagerShiftResult.functionalAreaName);
    }


    /* ------------------------------------------------------------------------------------------
     *
     * private methods
     *
     * ------------------------------------------------------------------------------------------
     */
    private void handleResult(RequestResult<ManagerShiftResult> result) {
        if (result == null) return;
        // While inactive, the result is kept for resume instead of being shown, replacing any
        // result already waiting.
        if (!mIsViewActive) {
            mLastCachedResult = result;
            return;
        }

        if (result.isSuccess()) {
            handleSuccess(result.result);
        } else {
            handleError(createErrorFromCode(result.error));
        }

        // Clearing the cache after delivery stops the next resume from showing the same result
        // again.
        mLastCachedResult = null;
    }

    private void handleSuccess(ManagerShiftResult result) {
        if (mIsViewActive) {
            mManagerShiftResult = result;
            // The list is refilled in place, so its positions match the rows the adapter shows
            // after showResult.
            mShifts.clear();
            mShifts.addAll(result.shifts);
            mViewContract.showLoading(false);
            mViewContract.showResult(mShifts);
        }
    }

    private void handleError(ErrorResponse error) {
        if (mIsViewActive) {
            mViewContract.showLoading(false);
            mViewContract.showError(error);
        }
    }


    /* ------------------------------------------------------------------------------------------
     *
     * ViewContract
     *
     * ------------------------------------------------------------------------------------------
     */
    public interface ViewContract {
        /**
         * Implemented by the fragment; the presenter calls these only while the view is active,
         * except showLoading(true), which is called at the start of each load.
         */
        void showLoading(boolean isLoading);
        void showError(ErrorResponse error);
        void showResult(List<ManagerShift> items);
        void openMap(ManagerShift shift);
        void openVolunteersList(ManagerShift shift, String venueId, String venueName, String date, String functionalAreaId, String functionalAreaName);
    }
}
