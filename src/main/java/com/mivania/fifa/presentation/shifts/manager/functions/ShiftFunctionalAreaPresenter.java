/*
 * Presenter that loads a venue's functional areas for a date and pushes them to a view. A load
 * runs the repository call on the IO scheduler and delivers the result on the main thread.
 * Successes and errors both go through handleResult. If the view is not active, the result is
 * parked in mLastCachedResult and replayed on resume, so no outcome is lost while paused. After a
 * success it keeps the whole response and its item list, so onItemSelect can open a detail view
 * with the venue and date.
 */
package com.mivania.fifa.presentation.shifts.manager.functions;

import com.mivania.fifa.data.api.RequestResult;
import com.mivania.fifa.data.api.response_entity.manager_shifts.ManagerShiftFunctionalAreas;
import com.mivania.fifa.presentation.base.BasePresenter;
import com.mivania.fifa.presentation.base.ErrorResponse;
import com.mivania.fifa.utils.LogManager;
import com.mivania.fifa.utils.RxSchedulers;

import io.reactivex.observers.DisposableSingleObserver;

import java.util.ArrayList;
import java.util.List;

public class ShiftFunctionalAreaPresenter extends BasePresenter {
    private static final String TAG = ShiftFunctionalAreaPresenter.class.getSimpleName();

    private IShiftFunctionalAreaRepo mRepo;

    private ViewContract mViewContract;

    private List<ManagerShiftFunctionalAreas.FunctionalArea> mItems;

    private ManagerShiftFunctionalAreas mFunctionalAreas;

    /**
     * Holds at most one undelivered result. A newer result arriving while paused overwrites the
     * older one.
     */
    private RequestResult<ManagerShiftFunctionalAreas> mLastCachedResult;

    public ShiftFunctionalAreaPresenter(RxSchedulers schedulers, IShiftFunctionalAreaRepo repo, ViewContract viewContract)
    {
        super(schedulers);

        mRepo = repo;
        mViewContract = viewContract;
        mItems = new ArrayList<>();
    }

    @Override
    public void resume()
    {
        LogManager.printLog(TAG, "resume", true);
        mIsViewActive = true;
        // Replays a result that arrived while paused. A null cache makes this a no-op.
        handleResult(mLastCachedResult);
    }

    @Override
    public void pause()
    {
        LogManager.printLog(TAG, "pause", true);
        mIsViewActive = false;
    }

    @Override
    public void destroy()
    {
        LogManager.printLog(TAG, "destroy", true);
        mIsViewActive = false;
        // Pending requests are cancelled before the view reference is dropped, so no callback
        // reaches a destroyed view.
        cancelTasks();

        mViewContract = null;
    }

    public void load(String token, String date, String venueId)
    {
        // The spinner turns on at once. handleSuccess or handleError turns it off only once the
        // view is active.
        mViewContract.showLoading(true);

        // The subscription is passed to addTask, and destroy's cancelTasks call is meant to stop
        // it.
        addTask(mRepo.loadFunctionalAreas(token, venueId, date)
                .subscribeOn(getScheduler().getIOScheduler())
                .observeOn(getScheduler().getMainThreadScheduler())
                .subscribeWith(new DisposableSingleObserver<RequestResult<ManagerShiftFunctionalAreas>>() {

                    @Override
                    public void onSuccess(RequestResult<ManagerShiftFunctionalAreas> result)
                    {
                        LogManager.printLog(TAG, "onSuccess", true);
                        handleResult(result);
                    }

                    @Override
                    public void onError(Throwable e)
                    {
                        LogManager.printLog(TAG, "onError", true);
                        RequestResult<ManagerShiftFunctionalAreas> result = new RequestResult<>();
                        // The exception becomes an error code in a fresh RequestResult. Failures
                        // then follow the same caching and delivery path as server-side errors.
                        result.error = getCodeFromException(e);
                        handleResult(result);
                        e.printStackTrace();
                    }
                }));
    }

    public void onItemSelect(int position)
    {
        // Ignores taps before the first successful load and taps at positions outside the current
        // list.
        if (mFunctionalAreas == null)
        {
            return;
        }

        if (mItems == null)
        {
            return;
        }

        if (position < 0 || position >= mItems.size())
        {
            return;
        }

        ManagerShiftFunctionalAreas.FunctionalArea item = mItems.get(position);
        mViewContract.openDetail(item, mFunctionalAreas.venueId, mFunctionalAreas.venueName, mFunctionalAreas.date);
    }

    private void handleResult(RequestResult<ManagerShiftFunctionalAreas> result)
    {
        if (result == null)
        {
            return;
        }

        // Results that arrive while paused are stored and not shown. resume hands them back here.
        if (!mIsViewActive)
        {
            mLastCachedResult = result;
            return;
        }

        if (result.isSuccess())
        {
            handleSuccess(result.result);
        }
        else
        {
            handleError(result.error);
        }

        // Cleared after delivery so that a later resume does not show the same result twice.
        mLastCachedResult = null;
    }

    private void handleSuccess(ManagerShiftFunctionalAreas result)
    {
        if (mIsViewActive)
        {
            mFunctionalAreas = result;
            mItems.clear();
            mItems.addAll(result.functionalAreas);

            // Totals are summed across all areas. Areas at 3 of 5 and 2 of 4 give attended 5 and
            // total 9.
            int totalCount = 0;
            int attendedCount = 0;

            for (ManagerShiftFunctionalAreas.FunctionalArea item : mItems)
            {
                totalCount += item.allCount;
                attendedCount += item.attended;
            }

            mViewContract.showLoading(false);
            mViewContract.showResult(mItems, attendedCount, totalCount);

        }
    }

    private void handleError(int code)
    {
        if (mIsViewActive)
        {
            mViewContract.showLoading(false);

            ErrorResponse errorResponse = new ErrorResponse();
            errorResponse.code = code;

            mViewContract.showError(errorResponse);
        }
    }

    public interface ViewContract {

        void showLoading(boolean isLoading);

        void showError(ErrorResponse error);

        void showResult(List<ManagerShiftFunctionalAreas.FunctionalArea> items, int attended, int total);

        void openDetail(ManagerShiftFunctionalAreas.FunctionalArea item, String venueId, String venueName, String date);
    }
}
