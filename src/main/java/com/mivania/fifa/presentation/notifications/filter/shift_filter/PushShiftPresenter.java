/*
 * Loads shifts through IPushShiftRepo on the IO scheduler and handles the result on the main
 * thread. It also owns the selection state (selected ids and the select-all flag) and pushes the
 * list and selection to ViewContract after each change. init() must run before loadShifts(),
 * because the request uses the date set there. Both success and failure go through handleResult().
 * If the view contract has been cleared, the result is kept in mLastResult and handed over again
 * on the next resume(). exitView() turns the selection into a comma-joined title and an id list
 * for the caller.
 */
package com.mivania.fifa.presentation.notifications.filter.shift_filter;

import com.mivania.fifa.data.api.RequestResult;
import com.mivania.fifa.data.api.response_entity.PushShift;
import com.mivania.fifa.data.api.response_entity.PushShiftResult;
import com.mivania.fifa.presentation.base.BasePresenter;
import com.mivania.fifa.presentation.base.ErrorResponse;
import com.mivania.fifa.utils.LogManager;
import com.mivania.fifa.utils.RxSchedulers;

import io.reactivex.observers.DisposableSingleObserver;

import java.util.ArrayList;
import java.util.List;

public class PushShiftPresenter extends BasePresenter {
    // Inputs
    private String mDate;

    // Internals
    private IPushShiftRepo mRepo;
    /**
     * A result waiting for a view contract; null once it has been handled.
     */
    private RequestResult<PushShiftResult> mLastResult;
    private ViewContract mViewContract;

    private List<PushShift> mItems;
    private List<String> mSelectedIds;
    /**
     * Set to true only by selectAll(); cleared by selectAll() or by deselecting any single item.
     */
    private boolean mSelectAll;

    // Constants
    private final static String TAG = "PushShiftPresenter";

    // ===========================================================================================================
    // METHODS
    // ===========================================================================================================
    public PushShiftPresenter(RxSchedulers scheduler, IPushShiftRepo repo, ViewContract viewContract) {
        super(scheduler);
        LogManager.printLog(TAG, "new instance", true);

        mRepo = repo;
        mViewContract = viewContract;
        mItems = new ArrayList<>();
        mSelectedIds = new ArrayList<>();
    }

    @Override
    public void resume() {
        LogManager.printLog(TAG, "resume", true);
        mIsViewActive = true;
        handleResult(mLastResult);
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

    // ===========================================================================================================
    // Internal Methods
    // ===========================================================================================================
    public void init(List<String> selectedIds, String date) {
        mSelectedIds.clear();
        mSelectedIds.addAll(selectedIds);
        mDate = date;
    }

    public void loadShifts(String authToken, String venueId, String functionId) {
        mViewContract.showLoading(true);
        addTask(mRepo.loadShifts(authToken, venueId, functionId, mDate)
                .subscribeOn(getScheduler().getIOScheduler())
                .observeOn(getScheduler().getMainThreadScheduler())
                .subscribeWith(new DisposableSingleObserver<RequestResult<PushShiftResult>>() {
                    @Override
                    public void onSuccess(RequestResult<PushShiftResult> result) {
                        LogManager.printLog(TAG, "onSuccess", true);
                        handleResult(result);
                    }

                    @Override
                    public void onError(Throwable e) {
                        LogManager.printLog(TAG, "onError", true);
                        // The exception becomes an error-coded result, so failures follow the same
                        // path as server responses.
                        RequestResult<PushShiftResult> result = new RequestResult<>();
                        result.error = getCodeFromException(e);
                        handleResult(result);

                        e.printStackTrace();
                    }
                }));
    }

    /**
     * position is an index into mItems. Deselecting one item clears mSelectAll.
     */
    public void onSelectItem(int position) {
        PushShift item = mItems.get(position);
        // Tapping a selected item removes it and clears select-all. Tapping an unselected one adds
        // it but does not set select-all back, even when it was the last one missing.
        if (mSelectedIds.contains(item.id)) {
            mSelectedIds.remove(item.id);
            mSelectAll = false;
        } else {
            mSelectedIds.add(item.id);
        }
        mViewContract.showResult(mItems, mSelectedIds, mSelectAll);
    }

    /**
     * Toggles between nothing selected and every loaded item selected. Either way, ids from init()
     * that match no loaded shift are dropped.
     */
    public void selectAll() {
        if (mSelectAll) {
            mSelectAll = false;
            mSelectedIds.clear();
            mViewContract.showResult(mItems, mSelectedIds, mSelectAll);
        } else {
            mSelectAll = true;
            mSelectedIds.clear();
            for (PushShift item: mItems) {
                mSelectedIds.add(item.id);
            }
            mViewContract.showResult(mItems, mSelectedIds, mSelectAll);
        }
    }

    /**
     * Returns only ids that are both selected and loaded, in list order. For two selected shifts
     * whose format() gives "A" and "B", the title is "A,B" after the trailing comma is cut. With
     * none selected, the title is "" and the id list is empty.
     */
    public void exitView() {
        StringBuilder builder = new StringBuilder();
        List<String> ids = new ArrayList<>();
        for (PushShift item : mItems) {
            if (mSelectedIds.contains(item.id)) {
                ids.add(item.id);
                builder.append(item.format());
                builder.append(",");
            }
        }

        String title = builder.toString();
        if (!title.isEmpty() && title.charAt(title.length() - 1) == ',') {
            title = title.substring(0, title.length() - 1);
        }
        mViewContract.exitView(title, ids);
    }

    private void handleResult(RequestResult<PushShiftResult> result) {
        // A null result means nothing is pending, as on a resume() before any load.
        if (result == null) return;

        if (mViewContract == null) {
            mLastResult = result;
            return;
        }

        if (result.isSuccess()) {
            handleSuccess(result.result);
        } else {
            handleError(createErrorFromCode(result.error));
        }
        // Cleared so a later resume() does not deliver the same result twice.
        mLastResult = null;
    }

    private void handleSuccess(PushShiftResult data) {
        if (mViewContract == null) return;

        // The item list is replaced, but the selected ids and select-all flag are kept, so a
        // selection from init() still marks the shifts it matches.
        mItems.clear();
        mItems.addAll(data.shifts);

        mViewContract.showLoading(false);
        mViewContract.showResult(mItems, mSelectedIds, mSelectAll);
    }

    private void handleError(ErrorResponse error) {
        if (mViewContract == null) return;

        mViewContract.showLoading(false);
        mViewContract.showError(error);
    }

    public interface ViewContract {
        void showLoading(boolean shouldShow);
        void showError(ErrorResponse error);
        void showResult(List<PushShift> items, List<String> selectIds, boolean selectAll);
        void exitView(String title, List<String> ids);
    }
}
