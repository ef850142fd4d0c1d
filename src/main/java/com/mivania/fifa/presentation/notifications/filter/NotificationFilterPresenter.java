/*
 * Holds the state behind the volunteer filter screen and fetches volunteers page by page from
 * IPushRepo, subscribing on the IO scheduler and observing on the main thread. Each filter setter,
 * and any change of query or mode in loadVolunteers, empties the loaded list, so the next load
 * starts again at page one; later pages append until a short page ends paging. Results that arrive
 * while the view is paused are stored and replayed by resume. The selection is either a list of
 * chosen volunteer ids or a select-all flag, and next() turns the selection and filters into
 * comma-joined id strings for the send screen.
 */
package com.mivania.fifa.presentation.notifications.filter;

import com.mivania.fifa.data.api.RequestResult;
import com.mivania.fifa.data.api.response_entity.PushVolunteerResult;
import com.mivania.fifa.presentation.base.BasePresenter;
import com.mivania.fifa.presentation.base.ErrorResponse;
import com.mivania.fifa.presentation.notifications.IPushRepo;
import com.mivania.fifa.utils.LogManager;
import com.mivania.fifa.utils.RxSchedulers;

import io.reactivex.observers.DisposableSingleObserver;

import java.util.ArrayList;
import java.util.List;

public class NotificationFilterPresenter extends BasePresenter {

    private static final String TAG = NotificationFilterPresenter.class.getSimpleName();
    /**
     * Page size; calculatePage uses it to tell whether the last page was full.
     */
    private static final int PER_PAGE = 100;

    /**
     * Sent to the API as registered = "all", "registered" and "not_registered" respectively.
     */
    public static final int ALL = 1;
    public static final int REGISTERED = 2;
    public static final int NO_APP = 3;

    private ViewContract mViewContract;

    private IPushRepo mRepo;

    /**
     * Rows loaded so far across all pages, in order; positions from the view index into it.
     */
    private List<PushVolunteerResult.Volunteer> mItems;

    private PushVolunteerResult.Params mParams;
    /**
     * Server totals from the latest page. When they are null, total falls back to mItems.size()
     * and the registered counts fall back to zero.
     */
    private PushVolunteerResult.Counts mCounts;
    /**
     * Query and mode of the current list; loadVolunteers resets the list when either changes.
     */
    private String mQuery;
    private int mMode;

    /**
     * True while a page request is running, so calls from scrolling do not start a second one.
     */
    private boolean mIsQueryRunning;

    // next screen required vars
    private List<String> mSelectedIds;
    /**
     * When true, mSelectedIds is kept empty, taps on single rows are ignored and the recipient
     * count is mCounts.registered.
     */
    private boolean mSelectAll;

    /**
     * Filter ids and the titles shown for them; both come from the picker screens.
     */
    private List<String> mVenueIds;
    private String mVenueTitle;

    private List<String> mFunctionIds;
    private String mFunctionTitle;

    private List<String> mShiftIds;
    private String mShiftTitle;

    /**
     * Result held while the view was paused, to be replayed by resume; null when nothing is
     * waiting.
     */
    private RequestResult<PushVolunteerResult> mVolunteerResult;

    public NotificationFilterPresenter(RxSchedulers scheduler,
                                       IPushRepo repo,
                                       ViewContract viewContract) {
        super(scheduler);

        LogManager.printLog(TAG, "new instance", true);

        mViewContract = viewContract;
        mRepo = repo;

        // Non-null defaults, because mQuery.equals and the id getters run on these before any
        // filter is set.
        mQuery = "";
        mMode = REGISTERED;

        mItems = new ArrayList<>();

        mSelectedIds = new ArrayList<>();
        mVenueTitle = "";
        mVenueIds = new ArrayList<>();
        mShiftTitle = "";
        mShiftIds = new ArrayList<>();
        mFunctionTitle = "";
        mFunctionIds = new ArrayList<>();
    }

    @Override
    public void resume() {
        LogManager.printLog(TAG, "resume", true);

        mIsViewActive = true;
        // Delivers a result that arrived while paused; a null here is ignored.
        handleResult(mVolunteerResult);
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

    public void loadVolunteers(final String token, final String query, final int mode) {

        // A change of mode or query drops the loaded pages and clears pending tasks, so the new
        // search starts at page one; e.g. typing "ab" after "a" clears the list and fetches page 1
        // for "ab".
        if (mMode != mode || !mQuery.equals(query)) {
            mItems.clear();
            clearPendingTasks();
            mViewContract.clear();
            mIsQueryRunning = false;
        }

        mMode = mode;
        mQuery = query;

        // A page request is already running; its result will extend the list.
        if (mIsQueryRunning) {
            return;
        }

        // Page 0 means the last page was short, so there is nothing more to fetch.
        int page = calculatePage();
        LogManager.printLog(TAG, "count " + page, true);
        if (page == 0) {
            return;
        }

        // The first page uses the full-screen spinner; later pages use the adapter's load-more
        // row.
        if (mItems.isEmpty()) {
            mViewContract.showLoading(true);
        } else {
            mViewContract.showLoadingMore(true);
        }

        String registered = "all";
        if (mode == NO_APP) {
            registered = "not_registered";
        } else if (mode == REGISTERED) {
            registered = "registered";
        }
        final String venues = getVenueIds();
        final String shifts = getShiftIds();
        final String functions = getFunctionIds();
        // Set before subscribing, so a scroll event during the request is turned away.
        mIsQueryRunning = true;
        addTask(mRepo.getVolunteers(token, page, PER_PAGE, null, query,
                venues, shifts, functions, registered)
                .subscribeOn(getScheduler().getIOScheduler())
                .observeOn(getScheduler().getMainThreadScheduler())
                .subscribeWith(new DisposableSingleObserver<RequestResult<PushVolunteerResult>>() {
                    @Override
                    public void onSuccess(RequestResult<PushVolunteerResult> result) {
                        LogManager.printLog(TAG, "onSuccess", true);
                        handleResult(result);
                        // Cleared only after the page is applied, so mItems already includes it
                        // when the next call works out its page.
                        mIsQueryRunning = false;
                    }

                    @Override
                    public void onError(Throwable e) {
                        LogManager.printLog(TAG, "onError", true);
                        RequestResult<PushVolunteerResult> result = new RequestResult<>();
                        // The failure is wrapped as a RequestResult carrying an error code, so it
                        // takes the same paused or active path as a success.
                        result.error = getCodeFromException(e);
                        handleResult(result);

                        e.printStackTrace();
                        mIsQueryRunning = false;
                    }
                })
        );
    }

    public void onItemClick(final int position) {

        // Under select-all, single rows cannot be toggled.
        if (mSelectAll) {
            return;
        }

        if (position < 0 || position >= mItems.size()) {
            return;
        }

        PushVolunteerResult.Volunteer volunteer = mItems.get(position);
        // Only volunteers who have the mobile app can be picked.
        if (volunteer == null || !volunteer.hasMobileApp) {
            return;
        }

        // Tapping a picked volunteer again unpicks them.
        if (mSelectedIds.contains(volunteer.id)) {
            mSelectedIds.remove(volunteer.id);
        } else {
            mSelectedIds.add(volunteer.id);
        }

        int total = mItems.size();
        int registered = 0;
        int notRegistered = 0;
        if (mCounts != null) {
            total = mCounts.all;
            registered = mCounts.registered;
            notRegistered = mCounts.notRegistered;
        }
        mViewContract.showResult(mItems, total, registered, notRegistered, mSelectedIds, mSelectAll, mVenueTitle, mShiftTitle, mFunctionTitle);
    }

    public void next() {
        int size = mSelectedIds.size();
        if (mCounts != null && mSelectAll) {
            // Under select-all the count is the server's registered total, not the size of the
            // empty id list.
            size = mCounts.registered;
        }
        // volunteerIds is null under select-all, because onSelectAll emptied the list.
        mViewContract.openSendMessageView(getVolunteerIds(), getVenueIds(), getShiftIds(),
                getFunctionIds(), mVenueTitle, mFunctionTitle, mShiftTitle, size);
    }

    public void onSelectAll() {
        // Both branches empty the picked ids: turning select-all on replaces them, and turning it
        // off starts from none.
        if (mSelectAll) {
            mSelectAll = false;
            mSelectedIds.clear();
        } else {
            mSelectAll = true;
            mSelectedIds.clear();
        }

        int total = mItems.size();
        int registered = 0;
        int notRegistered = 0;
        if (mCounts != null) {
            total = mCounts.all;
            registered = mCounts.registered;
            notRegistered = mCounts.notRegistered;
        }

        mViewContract.showResult(mItems, total, registered, notRegistered,
                mSelectedIds, mSelectAll, mVenueTitle, mShiftTitle, mFunctionTitle);
    }

    public void onVenueViewClick() {
        mViewContract.openVenuePage(mVenueIds);
    }

    public void onLocationViewClick(final String date) {
        mViewContract.openLocationPage(mShiftIds, getVenueIds(), getFunctionIds(), date);
    }

    public void onFunctionViewClick() {
        mViewContract.openFunctionPage(mFunctionIds);
    }

    /**
     * Drops the loaded rows and any stored result, so a result for the old venues is not applied
     * and the next load fetches page one.
     */
    public void setVenues(final List<String> venueIds, final String venueTitle) {
        // clear loaded volunteers
        mItems.clear();
        clearPendingTasks();
        mIsQueryRunning = false;
        mVolunteerResult = null;

        // set venues
        mVenueIds.clear();
        mVenueIds.addAll(venueIds);
        mVenueTitle = venueTitle;

        // clear locations (shifts)
        mShiftTitle = "";
        // Shift choices depend on the venue, since the shift picker is opened with the venue ids.
        mShiftIds.clear();
    }

    /**
     * Unlike the venue and function setters, this leaves the other filters alone.
     */
    public void setShifts(final List<String> shiftIds, final String shiftTitle) {
        // clear loaded volunteers
        mItems.clear();
        clearPendingTasks();
        mIsQueryRunning = false;
        mVolunteerResult = null;

        // set shifts
        mShiftIds.clear();
        mShiftIds.addAll(shiftIds);
        mShiftTitle = shiftTitle;
    }

    public void setFunctions(final List<String> functionIds, final String functionTitle) {
        // clear loaded volunteers
        mItems.clear();
        clearPendingTasks();
        mIsQueryRunning = false;
        mVolunteerResult = null;

        // set functions
        mFunctionIds.clear();
        mFunctionIds.addAll(functionIds);
        mFunctionTitle = functionTitle;

        // clear locations (shifts)
        mShiftTitle = "";
        mShiftIds.clear();
    }

    /**
     * Joins the picked ids with commas, e.g. [7, 9] gives "7,9"; returns null when none are
     * picked.
     */
    private String getVolunteerIds() {
        String ids = null;
        if (!mSelectedIds.isEmpty()) {
            StringBuilder builder = new StringBuilder();
            for (String id : mSelectedIds) {
                builder.append(id).append(",");
            }
            ids = builder.toString();
            // Strips the trailing comma that the loop leaves.
            if (ids.charAt(ids.length() - 1) == ',') {
                ids = ids.substring(0, ids.length() - 1);
            }
        }
        return ids;
    }

    /**
     * Same joining for the venue ids; null when no venue is chosen.
     */
    private String getVenueIds() {
        String ids = null;
        if (!mVenueIds.isEmpty()) {
            StringBuilder builder = new StringBuilder();
            for (String id : mVenueIds) {
                builder.append(id).append(",");
            }
            ids = builder.toString();
            if (ids.charAt(ids.length() - 1) == ',') {
                ids = ids.substring(0, ids.length() - 1);
            }
        }
        return ids;
    }

    /**
     * Same joining for the function ids; null when none are chosen.
     */
    private String getFunctionIds() {
        String ids = null;
        if (!mFunctionIds.isEmpty()) {
            StringBuilder builder = new StringBuilder();
            for (String id : mFunctionIds) {
                builder.append(id).append(",");
            }
            ids = builder.toString();
            if (ids.charAt(ids.length() - 1) == ',') {
                ids = ids.substring(0, ids.length() - 1);
            }
        }
        return ids;
    }

    /**
     * Same joining for the shift ids; null when none are chosen.
     */
    private String getShiftIds() {
        String ids = null;
        if (!mShiftIds.isEmpty()) {
            StringBuilder builder = new StringBuilder();
            for (String id : mShiftIds) {
                builder.append(id).append(",");
            }
            ids = builder.toString();
            if (ids.charAt(ids.length() - 1) == ',') {
                ids = ids.substring(0, ids.length() - 1);
            }
        }
        return ids;
    }


    /**
     * Every result passes through here. A null is ignored, a paused view stores the result for
     * resume, and an active view has it drawn and the stored copy cleared.
     */
    private void handleResult(final RequestResult<PushVolunteerResult> result) {
        if (result == null) {
            return;
        }

        if (!mIsViewActive) {
            mVolunteerResult = result;
            return;
        }

        if (result.isSuccess()) {
            handleSuccess(result.result);
        } else {
            ErrorResponse error = createErrorFromCode(result.error);
            handleError(error);
        }
        mVolunteerResult = null;
    }

    private void handleSuccess(final PushVolunteerResult result) {

        if (mIsViewActive) {
            // Appends the page, so mItems grows by one page per result, which calculatePage reads.
            mItems.addAll(result.volunteers);

            mCounts = result.counts;
            mParams = result.params;

            int total = mItems.size();
            int registered = 0;
            int notRegistered = 0;
            if (mCounts != null) {
                total = mCounts.all;
                registered = mCounts.registered;
                notRegistered = mCounts.notRegistered;
            }
            // Both spinners are turned off, since either kind of load may have started this
            // request.
            mViewContract.showLoading(false);
            mViewContract.showLoadingMore(false);
            mViewContract.showResult(mItems, total, registered,
                    notRegistered, mSelectedIds, mSelectAll, mVenueTitle, mShiftTitle, mFunctionTitle);
        }
    }

    private void handleError(final ErrorResponse error) {

        if (mIsViewActive) {
            mViewContract.showLoadingMore(false);
            mViewContract.showLoading(false);
            mViewContract.showError(error);
        }
    }

    private int calculatePage() {
        // Next page number from the rows loaded: 0 rows gives 1, 100 gives 2, 200 gives 3. A count
        // such as 230 is not a multiple of 100, so the last page was short; 0 is returned and
        // loading stops.
        int size = mItems.size();
        if (size % PER_PAGE != 0) {
            return 0;
        }

        return (size / PER_PAGE) + 1;
    }

    /**
     * Implemented by the fragment. Calls come from UI events or from results observed on the
     * main-thread scheduler.
     */
    public interface ViewContract {

        void showLoading(final boolean isShow);

        void showLoadingMore(final boolean isShow);

        void showError(final ErrorResponse errorResponse);

        void showResult(final List<PushVolunteerResult.Volunteer> volunteers,
                        final int total,
                        final int registered,
                        final int notRegistered,
                        final List<String> selectedIds,
                        final boolean isSelectAll,
                        final String venueTitle,
                        final String shiftTitle,
                        final String functionTitle);

        void openSendMessageView(final String volunteerIds,
                                 final String venueIds,
                                 final String shiftIds,
                                 final String functionIds,
                                 final String venueTitle,
                                 final String functionTitle,
                                 final String shiftTitle,
                                 final int selectedCount);

        void clear();

        void openVenuePage(final List<String> venueIds);

        void openLocationPage(final List<String> shiftIds,
                              final String venueIds,
                              final String functionIds,
                              final String date);

        void openFunctionPage(final List<String> functionIds);
    }
}
