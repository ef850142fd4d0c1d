/*
 * Loads manager data and turns it into a flat list of titled items of one kind chosen by the type
 * given to init: venues for 1, the locations of all venues for 2, or functional areas for 3. It
 * keeps the set of selected ids as the user toggles rows or select-all and pushes the full list,
 * ids and select-all flag to the view after each change. A result that arrives while the view is
 * paused is parked in mResult and replayed on resume. init must run before loadData so the type
 * and starting selection are in place when the result is handled.
 */
package com.mivania.fifa.presentation.notifications.filter.venue_filter;

import com.mivania.fifa.data.api.RequestResult;
import com.mivania.fifa.data.api.response_entity.FunctionalArea;
import com.mivania.fifa.data.api.response_entity.Location;
import com.mivania.fifa.data.api.response_entity.ManagerData;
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

    private ViewContract    mViewContract;
    private IManagerDataRepo mRepo;

    /**
     * A result that arrived while the view was inactive, kept until resume handles it; null once
     * handled.
     */
    private RequestResult<ManagerData> mResult;

    /**
     * 1 venues, 2 locations, 3 functional areas; any other value adds no items.
     */
    private int mType;
    /**
     * True when every listed item is selected; the view uses it to choose between select-all and
     * deselect-all.
     */
    private boolean mSelectAll;
    private List<ManagerData.Venue> mVenues;
    private List<ListItem>  mItems;
    private List<String>    mSelectedIds;
    private List<Location>  mLocations;
    private List<FunctionalArea> mFunctionalAreas;

    /**
     * Callbacks to the screen; items and ids passed to showResult are the presenter's own lists,
     * not copies.
     */
    public interface ViewContract {
        void showLoading(boolean isLoading);

        void showError(ErrorResponse errorMsg);

        void showResult(List<ListItem> items, List<String> ids, boolean selectAll);

        void exitView(String title, List<String> ids);
    }

    public FilterPresenter(RxSchedulers scheduler, IManagerDataRepo repo, ViewContract viewContract) {
        super(scheduler);
        LogManager.printLog(TAG, "new instance", true);
        mViewContract = viewContract;
        mRepo = repo;
        mVenues = new ArrayList<>();
        mLocations = new ArrayList<>();
        mFunctionalAreas = new ArrayList<>();
        mSelectedIds = new ArrayList<>();
        mItems = new ArrayList<>();
    }

    @Override
    public void resume() {
        LogManager.printLog(TAG, "resume", true);
        mIsViewActive = true;
        // Replays a result parked during pause; handleResult ignores null, so nothing happens if
        // none was parked.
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

    // Interface
    public void init(List<String> selectedIds, int type) {
        mType = type;
        mSelectedIds.clear();
        mSelectedIds.addAll(selectedIds);
    }

    /**
     * The request runs on the IO scheduler and delivers on the main thread; an exception is turned
     * into a RequestResult carrying an error code, so success and failure both go through
     * handleResult and its pause check.
     */
    public void loadData(String auth) {
        mViewContract.showLoading(true);

        Disposable task = mRepo.getManagerData(auth)
                .subscribeOn(getScheduler().getIOScheduler())
                .observeOn(getScheduler().getMainThreadScheduler())
                .subscribeWith(new DisposableSingleObserver<RequestResult<ManagerData>>() {
                    @Override
                    public void onSuccess(RequestResult<ManagerData> result) {
                        LogManager.printLog(TAG, "onSuccess", true);
                        handleResult(result);
                    }

                    @Override
                    public void onError(Throwable e) {
                        LogManager.printLog(TAG, "onError", true);
                        RequestResult<ManagerData> result = new RequestResult<>();
                        result.error = getCodeFromException(e);
                        handleResult(result);
                        e.printStackTrace();
                    }
                });
        addTask(task);
    }

    /**
     * Toggles a single id. Deselecting clears mSelectAll, so the select-all label offers to select
     * all again.
     */
    public void onSelectItem(int position) {
        ListItem item = mItems.get(position);
        if(mSelectedIds.contains(item.id)) {
            mSelectedIds.remove(item.id);
            mSelectAll = false;
        } else {
            mSelectedIds.add(item.id);
        }

        mViewContract.showResult(mItems, mSelectedIds, mSelectAll);
    }

    /**
     * Acts as a toggle: when all are selected it clears every id, otherwise it replaces the
     * selection with exactly the ids of the listed items.
     */
    public void selectAll() {
        if(mSelectAll) {
            mSelectAll = false;
            mSelectedIds.clear();
            mViewContract.showResult(mItems, mSelectedIds, mSelectAll);
        } else {
            mSelectAll = true;
            mSelectedIds.clear();
            for(ListItem item : mItems) {
                mSelectedIds.add(item.id);
            }
            mViewContract.showResult(mItems, mSelectedIds, mSelectAll);
        }
    }

    /**
     * Walks mItems rather than mSelectedIds, so the returned ids and title follow list order and
     * selected ids not in the list are dropped; for example items A (id 1), B (id 2), C (id 3)
     * with selected ids [3, 1] give ids [1, 3] and title "A,C".
     */
    public void exitView() {
        StringBuilder sb = new StringBuilder();
        List<String> ids = new ArrayList<>();
        for(ListItem item : mItems) {
            if(mSelectedIds.contains(item.id)) {
                ids.add(item.id);
                sb.append(item.title);
                sb.append(",");
            }
        }
        String title = sb.toString();
        // Drops the trailing comma; when nothing is selected the title stays empty.
        if(!title.isEmpty() && title.charAt(title.length() - 1) == ',') {
            title = title.substring(0, title.length() - 1);
        }

        mViewContract.exitView(title, ids);
    }

    // Private
    private void handleResult(RequestResult<ManagerData> result) {
        // Null comes from resume when no result was parked.
        if(result == null) return;

        // While paused, keep the result for resume instead of touching the view.
        if(!mIsViewActive) {
            mResult = result;
            return;
        }

        if(result.isSuccess()) {
            handleSuccess(result.result);
        } else {
            ErrorResponse error = createErrorFromCode(result.error);
            handleError(error);
        }
        // Cleared so a later resume does not show the same result twice.
        mResult = null;
    }

    private void handleSuccess(ManagerData data) {
        if(!mIsViewActive) return;

        if(mType == 1) {
            mVenues.clear();
            mItems.clear();
            if(data.venues != null) mVenues.addAll(data.venues);
            for(ManagerData.Venue venue : mVenues) {
                ListItem item = new ListItem();
                item.title = venue.name;
                item.id = venue.id;
                mItems.add(item);
            }
        } else if(mType == 2) {
            mLocations.clear();
            // Locations of every venue are appended in venue order, and venues with no location
            // list are skipped.
            if(data.venues != null) {
                for(ManagerData.Venue venue : data.venues) {
                    if(venue.locations != null) {
                        mLocations.addAll(venue.locations);
                    }
                }

                for(Location location : mLocations) {
                    ListItem item = new ListItem();
                    item.title = location.name;
                    item.id = location.id;
                    mItems.add(item);
                }
            }
        } else if(mType == 3) {
            mFunctionalAreas.clear();
            if(data.functionalAreas != null) mFunctionalAreas.addAll(data.functionalAreas);
            for(FunctionalArea area : mFunctionalAreas) {
                ListItem item = new ListItem();
                item.title = area.name;
                item.id = area.id;
                mItems.add(item);
            }
        }

        // The flag is true only for a non-empty list whose every id is selected; for example items
        // with ids 1 and 2 and selected ids [1, 2, 5] give true, while selected ids [1] give
        // false.
        boolean allSelected = true;
        for(ListItem item : mItems) {
            if(!mSelectedIds.contains(item.id)) {
                allSelected = false;
                break;
            }
        }
        mSelectAll = !mItems.isEmpty() && allSelected;

        mViewContract.showLoading(false);
        mViewContract.showResult(mItems, mSelectedIds, mSelectAll);
    }

    private void handleError(ErrorResponse error) {
        if(!mIsViewActive) return;

        mViewContract.showLoading(false);
        mViewContract.showError(error);
    }
}
