/*
 * Drives a multi-select list of phrasebook filters. loadData fetches the items from the repo off
 * the main thread, and every outcome goes through handleResult, which holds it in mResult while
 * the view is paused and delivers it on resume. The selection lives in mSelectedIds: init seeds
 * it, and onSelectItem and selectAll change it. Each change is pushed to the view together with
 * the item list and the select-all flag. exitView turns the selection into a title string and an
 * id list for the caller.
 */
package com.mivania.fifa.presentation.phrasebook.filter;

import com.mivania.fifa.data.api.RequestResult;
import com.mivania.fifa.presentation.base.BasePresenter;
import com.mivania.fifa.presentation.base.ErrorResponse;
import com.mivania.fifa.presentation.notifications.filter.venue_filter.model.ListItem;
import com.mivania.fifa.utils.LogManager;
import com.mivania.fifa.utils.RxSchedulers;

import io.reactivex.disposables.Disposable;
import io.reactivex.observers.DisposableSingleObserver;

import java.util.ArrayList;
import java.util.List;

public class FilterPresenter extends BasePresenter {
    private static final String TAG = FilterPresenter.class.getSimpleName();
    private IFilterRepo mRepo;
    /**
     * Result waiting to be delivered; set only while the view is inactive and cleared once shown.
     */
    private RequestResult<List<ListItem>> mResult;
    private ViewContract mViewContract;

    private List<String> mSelectedIds;
    /**
     * Select-all flag shown by the view. It is recomputed on each load, toggled by selectAll and
     * cleared when an item is deselected.
     */
    private boolean mSelectAll;
    private List<ListItem> mItems;

    public FilterPresenter(RxSchedulers schedulers, IFilterRepo repo, ViewContract contract) {
        super(schedulers);
        LogManager.printLog(TAG, "new instance", true);
        mViewContract = contract;
        mRepo = repo;
        mSelectedIds = new ArrayList<>();
        mItems = new ArrayList<>();
    }

    @Override
    public void resume() {
        LogManager.printLog(TAG, "resume", true);
        mIsViewActive = true;
        handleResult(mResult);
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
     * Replaces the current selection with the given ids. Call it before loadData so handleSuccess
     * can compare them with the loaded items.
     */
    public void init(List<String> ids) {
        mSelectedIds.clear();
        mSelectedIds.addAll(ids);
    }

    /**
     * Shows loading at once, then runs the repo query on the IO scheduler and observes it on the
     * main thread. Success and error are both wrapped in a RequestResult and sent through
     * handleResult.
     */
    public void loadData() {
        mViewContract.showLoading(true);
        Disposable d = mRepo.getFilters().subscribeOn(getScheduler().getIOScheduler())
                .observeOn(getScheduler().getMainThreadScheduler())
                .subscribeWith(new DisposableSingleObserver<List<ListItem>>() {
                    @Override
                    public void onSuccess(List<ListItem> result) {
                        LogManager.printLog(TAG, "onSuccess", true);
                        RequestResult<List<ListItem>> res = new RequestResult<>();
                        res.result = result;
                        handleResult(res);
                    }

                    @Override
                    public void onError(Throwable e) {
                        LogManager.printLog(TAG, "onError", true);
                        RequestResult<List<ListItem>> res = new RequestResult<>();
                        res.error = getCodeFromException(e);
                        handleResult(res);
                        e.printStackTrace();
                    }
                });
        // Registered with the base presenter, whose cancelTasks runs from destroy to dispose the
        // subscription.
        addTask(d);
    }
    // if item already selected - unselect him
    public void onSelectItem(int position) {
        ListItem item = mItems.get(position);
        // item.id is a String, so remove(Object) drops its first occurrence and not an index.
        // Deselecting clears mSelectAll; otherwise only selectAll and a new load set it.
        if (mSelectedIds.contains(item.id)) {
            mSelectedIds.remove(item.id);
            mSelectAll = false;
        }
        else {
            mSelectedIds.add(item.id);
        }
        mViewContract.showResult(mItems, mSelectedIds, mSelectAll);
    }

    /**
     * Works as a toggle. If the flag is set, it clears the whole selection; otherwise it selects
     * the id of every loaded item, replacing any earlier selection.
     */
    public void selectAll() {
        if (mSelectAll ) {
            mSelectAll = false;
            mSelectedIds.clear();

            mViewContract.showResult(mItems, mSelectedIds, mSelectAll);
            return;
        }
        mSelectAll = true;
        mSelectedIds.clear();
        for (ListItem i : mItems) {
            mSelectedIds.add(i.id);
        }
        mViewContract.showResult(mItems, mSelectedIds, mSelectAll);
    }

    /**
     * Collects the selected items in load order as comma-joined titles plus their ids, and drops
     * selected ids that are not among the loaded items. For items titled A, B, C with C and A
     * selected, the title is "A,C".
     */
    public void exitView() {
        StringBuilder builder = new StringBuilder();
        List<String> stringList = new ArrayList<>();
        for (ListItem item : mItems) {
            if (mSelectedIds.contains(item.id)) {
                stringList.add(item.id);
                builder.append(item.title).append(",");
            }
        }
        String result = builder.toString();
        if (!result.isEmpty()) {
            // Removes the single trailing comma; an empty selection gives an empty title.
            if (result.charAt(result.length() - 1) == ',') {
                result = result.substring(0, result.length() - 1);
            }
        }
        mViewContract.exitView(result, stringList);
    }
    /**
     * Null means nothing is pending, as on a resume before any load finishes. While the view is
     * inactive the result is parked in mResult. Once shown it is cleared, so the next resume does
     * not show it again.
     */
    private void handleResult(RequestResult<List<ListItem>> result) {
        if (result == null) return;
        if (!mIsViewActive) {
            mResult = result;
            return;
        }
        if (result.isSuccess()) {
            handleSuccess(result.result);
        }
        else {
            handleError(createErrorFromCode(result.error));
        }
        mResult =  null;
    }

    private void handleSuccess(List<ListItem> items) {
        if (!mIsViewActive) return;
        mItems.clear();
        mItems.addAll(items);

        boolean all = true;
        for (ListItem tmp : mItems) {
            if (!mSelectedIds.contains(tmp.id)) {
                all = false;
                break;
            }
        }
        // An empty list never counts as all selected; otherwise every item id must be in the
        // selection, so items a, b with selection [a] give false.
        mSelectAll = mItems.isEmpty() ? false : all;

        mViewContract.showLoading(false);
        mViewContract.showResult(mItems, mSelectedIds, mSelectAll);
    }

    private void handleError(ErrorResponse error) {
        if (!mIsViewActive) return;
        mViewContract.showLoading(false);
        mViewContract.showError(error);
    }

    public interface ViewContract {
        void showLoading(boolean v);
        void showError(ErrorResponse error);
        void showResult(List<ListItem> all, List<String> selected, boolean selectAll);
        void exitView(String title, List<String> filters);
    }
}
