/*
 * Loads the volunteers of one shift, sorts them into all, attended and scheduled lists, and feeds
 * a searched, mode-filtered view of one of those lists to the view. Network calls go through the
 * repository on the IO scheduler, and their results come back on the main thread to handleResult
 * or handleStatusResult. A result that arrives while the view is paused is parked in a field and
 * replayed by resume. Status changes and ratings are applied to the shared item objects, after
 * which the lists are rebuilt and the current search is run again.
 */
package com.mivania.fifa.presentation.shifts.manager.shifts.volunteer_list;

import com.mivania.fifa.data.api.RequestResult;
import com.mivania.fifa.data.api.response_entity.ShiftStatusChangeResult;
import com.mivania.fifa.data.api.response_entity.VolunteerData;
import com.mivania.fifa.presentation.base.BasePresenter;
import com.mivania.fifa.presentation.base.ErrorResponse;
import com.mivania.fifa.utils.LogManager;
import com.mivania.fifa.utils.RxSchedulers;

import io.reactivex.observers.DisposableSingleObserver;

import java.util.ArrayList;
import java.util.List;

public class VolunteerListPresenter extends BasePresenter {

    /**
     * Modes for search; any other value, including ALL, selects the full list.
     */
    public static final int ALL = 1, ATTENDED = 2, SCHEDULED = 3;
    private static final String TAG = "VolunteerListPresenter";

    private ViewContract mViewContract;

    private IVolunteerListRepo mRepo;
    /**
     * The attended, scheduled and filtered lists hold the same VolunteerData objects as mAllItems,
     * so editing an item in one place shows in all of them.
     */
    private List<VolunteerData> mAllItems;
    private List<VolunteerData> mAttendedItems;
    private List<VolunteerData> mScheduledItems;
    /**
     * Positions passed in from the view index into this list, so they must come from the list most
     * recently sent to showResult.
     */
    private List<VolunteerData> mFilteredItems;

    /**
     * The last query and mode are kept so that reloading or changing a status can run search again
     * with the same filter.
     */
    private String mQuery;
    private int mMode;
    /**
     * Results that arrived while the view was inactive; each is null once it has been handled.
     */
    private RequestResult<List<VolunteerData>> mVolunteerResult;
    private RequestResult<ShiftStatusChangeResult> mStatusResult;


    public VolunteerListPresenter(RxSchedulers scheduler, IVolunteerListRepo repo, ViewContract viewContract) {
        super(scheduler);

        LogManager.printLog(TAG, "new instance", true);

        mViewContract = viewContract;
        mRepo = repo;

        mQuery = "";
        mMode = ALL;

        mAllItems = new ArrayList<>();
        mAttendedItems = new ArrayList<>();
        mScheduledItems = new ArrayList<>();
        mFilteredItems = new ArrayList<>();
    }

    @Override
    public void resume() {
        LogManager.printLog(TAG, "resume", true);
        mIsViewActive = true;

        // Replays any result parked during pause; each handler returns at once on null, so nothing
        // happens when nothing is pending.
        handleResult(mVolunteerResult);
        handleStatusResult(mStatusResult);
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
        // Tasks are cancelled and the view is released, so methods that reach mViewContract must
        // not be called after destroy.
        cancelTasks();

        mViewContract = null;
    }


    public void loadVolunteers(String token, String shiftId) {
        // The spinner is turned off only in handleSuccess or handleError, so each path must end in
        // one of them.
        mViewContract.showLoading(true);

        addTask(mRepo.getVolunteers(token, shiftId)
                .subscribeOn(getScheduler().getIOScheduler())
                .observeOn(getScheduler().getMainThreadScheduler())
                .subscribeWith(new DisposableSingleObserver<RequestResult<List<VolunteerData>>>() {
                    @Override
                    public void onSuccess(RequestResult<List<VolunteerData>> listRequestResult) {
                        LogManager.printLog(TAG, "onSuccess", true);
                        handleResult(listRequestResult);
                    }

                    @Override
                    public void onError(Throwable e) {
                        LogManager.printLog(TAG, "onError", true);

                        // The failure is wrapped as a RequestResult carrying an error code, so
                        // success and failure take the same path, including being parked while
                        // paused.
                        RequestResult<List<VolunteerData>> result = new RequestResult<>();
                        result.error = getCodeFromException(e);
                        handleResult(result);

                        e.printStackTrace();
                    }
                }));
    }


    public void onItemClick(int position) {
        if (mFilteredItems == null) return;

        if (position >= 0 && position < mFilteredItems.size()) {
            VolunteerData data = mFilteredItems.get(position);
            // The position is passed back so that changeStatus or rate can act on the same row
            // later.
            mViewContract.openStatusHandleView(position, data);
        }
    }


    public void changeStatus(int position, String token, String statusString) {
        // An out-of-range position is ignored silently and no loading indicator is shown.
        if (position >= 0 && position < mFilteredItems.size()) {

            mViewContract.showStatusChangeLoading(true);

            VolunteerData data = mFilteredItems.get(position);
            // The request uses the item's id and not its position, so the reply is matched back to
            // the item by id in handleStatusSuccess.
            addTask(mRepo.updateVolunteerStatus(token, data.id, statusString)
                    .subscribeOn(getScheduler().getIOScheduler())
                    .observeOn(getScheduler().getMainThreadScheduler())
                    .subscribeWith(new DisposableSingleObserver<RequestResult<ShiftStatusChangeResult>>() {
                        @Override
                        public void onSuccess(RequestResult<ShiftStatusChangeResult> shiftStatusChangeResultRequestResult) {
                            LogManager.printLog(TAG, "onSuccess", true);
                            handleStatusResult(shiftStatusChangeResultRequestResult);
                        }

                        @Override
                        public void onError(Throwable e) {
                            LogManager.printLog(TAG, "onError", true);

                            RequestResult<ShiftStatusChangeResult> result = new RequestResult<>();
                            result.error = getCodeFromException(e);
                            handleStatusResult(result);

                            e.printStackTrace();
                        }
                    }));
        }
    }


    public void rate(int position, String token, String key, int rating) {
        if (position >= 0 && position < mFilteredItems.size()) {

            // Rating shares the loading indicator, result handler and pending field with
            // changeStatus, so if both finish while paused, the later result replaces the earlier
            // one.
            mViewContract.showStatusChangeLoading(true);

            VolunteerData data = mFilteredItems.get(position);
            addTask(mRepo.rateVolunteer(token, data.id, key, rating)
                    .subscribeOn(getScheduler().getIOScheduler())
                    .observeOn(getScheduler().getMainThreadScheduler())
                    .subscribeWith(new DisposableSingleObserver<RequestResult<ShiftStatusChangeResult>>() {
                        @Override
                        public void onSuccess(RequestResult<ShiftStatusChangeResult> shiftStatusChangeResultRequestResult) {
                            LogManager.printLog(TAG, "onSuccess", true);
                            handleStatusResult(shiftStatusChangeResultRequestResult);
                        }

                        @Override
                        public void onError(Throwable e) {
                            LogManager.printLog(TAG, "onError", true);

                            RequestResult<ShiftStatusChangeResult> result = new RequestResult<>();
                            result.error = getCodeFromException(e);
                            handleStatusResult(result);

                            e.printStackTrace();
                        }
                    }));
        }
    }


    public void search(String query, int mode) {
        mMode = mode;
        // The query is normalised once here, so for example "  Ali " becomes "ali" and filter can
        // compare it directly with lowercased names.
        mQuery = query.trim().toLowerCase();

        // The same list object is cleared and refilled each time and then passed to showResult, so
        // the view receives this live list and not a copy.
        mFilteredItems.clear();

        if (mQuery.isEmpty()) {

            if (mode == ATTENDED) {
                mFilteredItems.addAll(mAttendedItems);

            } else if (mode == SCHEDULED) {
                mFilteredItems.addAll(mScheduledItems);

            } else {
                mFilteredItems.addAll(mAllItems);
            }

            // The three counts are always the unfiltered list sizes, so the tab totals do not
            // change while a query is active.
            mViewContract.showResult(mFilteredItems, mAllItems.size(), mAttendedItems.size(), mScheduledItems.size());

        } else {

            if (mode == ATTENDED) {
                List<VolunteerData> filtered = filter(mAttendedItems, mQuery);
                mFilteredItems.addAll(filtered);
                mViewContract.showResult(mFilteredItems, mAllItems.size(), mAttendedItems.size(), mScheduledItems.size());

            } else if (mode == SCHEDULED) {
                List<VolunteerData> filtered = filter(mScheduledItems, mQuery);
                mFilteredItems.addAll(filtered);
                mViewContract.showResult(mFilteredItems, mAllItems.size(), mAttendedItems.size(), mScheduledItems.size());

            } else {

                List<VolunteerData> filtered = filter(mAllItems, mQuery);
                mFilteredItems.addAll(filtered);
                mViewContract.showResult(mFilteredItems, mAllItems.size(), mAttendedItems.size(), mScheduledItems.size());
            }
        }
    }


    public void onRateButtonClick(int position) {
        if (mFilteredItems == null) return;

        if (position >= 0 && position < mFilteredItems.size()) {
            VolunteerData data = mFilteredItems.get(position);
            mViewContract.openRateView(position, data);
        }
    }


    /**
     * Search logic
     **/

    private List<VolunteerData> filter(List<VolunteerData> items, String query) {
        List<VolunteerData> filteredData = new ArrayList<>();

        for (VolunteerData data : items) {
            // An item matches if the query is a substring of the name, the local name or the
            // volunteer ID. The names are lowercased, but the ID is matched as stored.
            String name = data.volunteer.name.trim().toLowerCase();
            String localName = data.volunteer.localName.trim().toLowerCase();
            String passportId = data.volunteer.volunteerId;

            if (name.contains(query) || localName.contains(query) || passportId.contains(query)) {
                filteredData.add(data);
            }
        }

        return filteredData;
    }


    /**
     * UI handling
     **/

    private void handleResult(RequestResult<List<VolunteerData>> result) {
        if (result == null) return;

        // While paused, the result is kept and handled again by resume, which sets mIsViewActive
        // first.
        if (!mIsViewActive) {
            mVolunteerResult = result;
            return;
        }

        if (result.isSuccess()) {
            handleSuccess(result.result);

        } else {
            ErrorResponse errorResponse = createErrorFromCode(result.error);
            handleError(errorResponse);
        }

        mVolunteerResult = null;
    }

    private void handleSuccess(List<VolunteerData> data) {

        if (mIsViewActive) {
            // The lists are rebuilt from scratch on each load, so a reload replaces them and does
            // not append.
            mAllItems.clear();
            mAttendedItems.clear();
            mScheduledItems.clear();

            for (VolunteerData d : data) {
                // Items that lack volunteer or shift data are left out of every list.
                if (d.volunteer == null || d.shift == null) continue;

                String status = d.shift.shiftStatus.toLowerCase();
                // Statuses are compared without regard to case. For example, "Attended",
                // "SCHEDULED" and "absent" give attended 1, scheduled 1 and all 3, because other
                // statuses appear only under ALL.
                if (status.equals("attended")) {
                    mAttendedItems.add(d);

                } else if (status.equals("scheduled")) {
                    mScheduledItems.add(d);
                }

                mAllItems.add(d);
            }

            mViewContract.showLoading(false);
            // Runs the saved query and mode again, so the view keeps the filter the user had
            // before the reload.
            search(mQuery, mMode);
        }
    }

    private void handleError(ErrorResponse errorResponse) {

        if (mIsViewActive) {
            mViewContract.showLoading(false);
            mViewContract.showError(errorResponse);
        }
    }


    private void handleStatusResult(RequestResult<ShiftStatusChangeResult> result) {
        if (result == null) return;

        // The same parking rule as handleResult, using a separate field so that a pending load and
        // a pending status change do not overwrite each other.
        if (!mIsViewActive) {
            mStatusResult = result;
            return;
        }

        if (result.isSuccess()) {
            handleStatusSuccess(result.result);

        } else {
            ErrorResponse errorResponse = createErrorFromCode(result.error);
            handleStatusError(errorResponse);
        }

        mStatusResult = null;
    }

    private void handleStatusSuccess(ShiftStatusChangeResult result) {

        if (mIsViewActive) {

            // Every item whose id matches is updated in place, and the change shows in the
            // filtered list too, because both lists share the same objects.
            for (VolunteerData d : mAllItems) {
                if (d.id.equals(result.id)) {
                    d.shift.shiftStatus = result.shiftStatus;
                    d.shift.checkInDateTime = result.checkInDateTime;
                    d.shift.couponCount = result.couponsCount;
                }
            }

            // Only the attended and scheduled lists are rebuilt, because mAllItems keeps its
            // members and only their status changes.
            mAttendedItems.clear();
            mScheduledItems.clear();

            for (VolunteerData d : mAllItems) {
                if (d.volunteer == null || d.shift == null) continue;

                String status = d.shift.shiftStatus.toLowerCase();
                if (status.equals("attended")) {
                    mAttendedItems.add(d);

                } else if (status.equals("scheduled")) {
                    mScheduledItems.add(d);
                }
            }

            mViewContract.showStatusChangeLoading(false);
            mViewContract.showStatusChangeResult(result);
            // Filtering again may move the changed item out of the list being viewed, for example
            // out of SCHEDULED once it becomes attended, so view positions taken before this call
            // become stale.
            search(mQuery, mMode);
        }
    }

    private void handleStatusError(ErrorResponse errorResponse) {

        if (mIsViewActive) {
            mViewContract.showStatusChangeLoading(false);
            mViewContract.showStatusChangeError(errorResponse);
        }
    }


    /**
     * Contract between Presenter and View
     **/

    public interface ViewContract {
        void showResult(List<VolunteerData> items, int allCount, int attendedCount, int scheduledCount);

        void showLoading(boolean isLoading);

        void showError(ErrorResponse errorResponse);

        void openStatusHandleView(int position, VolunteerData volunteerData);

        void openRateView(int position, VolunteerData volunteerData);

        void showStatusChangeLoading(boolean isLoading);

        void showStatusChangeResult(ShiftStatusChangeResult result);

        void showStatusChangeError(ErrorResponse errorResponse);
    }
}
