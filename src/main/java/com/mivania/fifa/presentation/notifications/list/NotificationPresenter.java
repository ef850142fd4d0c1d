/*
 * Drives the notification list screen: it fetches pushes, surveys and alerts through the two
 * repositories in parallel, merges them into one list sorted newest first, and hands that list to
 * the ViewContract on the main thread. Every load sets mIsRunning first, and its observer clears
 * the flag when it finishes, so loads never overlap. A result that arrives while the view is
 * paused is kept in mLastResult and shown by resume(). Item clicks, the unread count and
 * navigation requests all work on mAllItems, the merged list from the last successful result.
 */
package com.mivania.fifa.presentation.notifications.list;

import com.mivania.fifa.data.api.RequestResult;
import com.mivania.fifa.data.api.response_entity.Push;
import com.mivania.fifa.data.api.response_entity.PushList;
import com.mivania.fifa.data.api.response_entity.survey.SurveySnippet;
import com.mivania.fifa.data.api.response_entity.survey.SurveySnippetListResult;
import com.mivania.fifa.data.db.ServiceNotification;
import com.mivania.fifa.presentation.base.BasePresenter;
import com.mivania.fifa.presentation.base.ErrorResponse;
import com.mivania.fifa.presentation.notifications.IPushRepo;
import com.mivania.fifa.presentation.notifications.list.model.NotificationItem;
import com.mivania.fifa.presentation.survey.ISurveyRepo;
import com.mivania.fifa.utils.ErrorCodes;
import com.mivania.fifa.utils.LogManager;
import com.mivania.fifa.utils.RxSchedulers;

import io.reactivex.Single;
import io.reactivex.observers.DisposableSingleObserver;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class NotificationPresenter extends BasePresenter {

    /**
     * Screen callbacks the presenter drives; handleResult only reaches them while mIsViewActive is
     * true.
     */
    public interface ViewContract {

        void showLoading(boolean isVisible);

        void showLoadingMore(boolean isVisible);

        void showError(ErrorResponse error);

        void showResult(List<NotificationItem> items);

        void openDetails(Push item);

        void openSurveyDetails(SurveySnippet item);

        void openAlert(ServiceNotification item);

        void openPushCreatePage();

        void openSentList();
    }

    private static final String TAG = NotificationPresenter.class.getSimpleName();

    /**
     * Page size sent to getNotifications, and the unit calculatePage divides the loaded push count
     * by.
     */
    private static final int PER_PAGE = 100;

    private ViewContract mViewContract;
    private IPushRepo mRepo;
    private ISurveyRepo mSurveyRepo;

    /**
     * Result held back while the view is paused; resume() shows it and handleResult clears it once
     * it has been shown.
     */
    private ResultHolder mLastResult;

    /**
     * Pushes from the last successful result. Its size drives calculatePage and picks which loader
     * is shown and which request branch runs.
     */
    private List<Push> mItems;
    private List<SurveySnippet> mSurveySnippets;
    private List<ServiceNotification> mAlerts;
    /**
     * Merged, date-sorted list on screen; onItemClick positions and getCount both index into it.
     */
    private List<NotificationItem> mAllItems;
    private int mTotalCount;

    /**
     * syncTime from the last successful push response, sent back with the next getNotifications
     * call; null until the first success.
     */
    private String mSyncTime;
    /**
     * Set before a request is built and cleared in the observer's onSuccess or onError, so a load
     * or local update started meanwhile returns without doing anything.
     */
    private boolean mIsRunning;
    private boolean mIsManager;

    public NotificationPresenter(RxSchedulers schedulers,
                                 IPushRepo repo,
                                 ISurveyRepo surveyRepo,
                                 ViewContract viewContract,
                                 boolean isManager) {

        super(schedulers);
        LogManager.printLog(TAG, "new instance", true);
        this.mViewContract = viewContract;
        this.mRepo = repo;
        this.mSurveyRepo = surveyRepo;
        this.mIsManager = isManager;

        this.mItems = new ArrayList<>();
        this.mSurveySnippets = new ArrayList<>();
        this.mAlerts = new ArrayList<>();
        this.mAllItems = new ArrayList<>();
    }

    @Override
    public void resume() {
        LogManager.printLog(TAG, "resume", true);
        mIsViewActive = true;
        // Shows a result that arrived while paused; handleResult ignores null, so nothing happens
        // when no result is pending.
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
        // Pending requests are cancelled through the base class before the view reference is
        // dropped.
        cancelTasks();
        mViewContract = null;
    }

    public void loadNotifications(String token, boolean forceUpdate) {
        // manager doesn't see notifications
        if (mIsManager) {
            return;
        }

        if (mIsRunning) {
            return;
        }

        mIsRunning = true;
        // Page 0 means calculatePage found no next page; see that method for the counts that lead
        // there.
        int page = calculatePage();

        if (page == 0) {
            // A forced update turns that into a reload of the first page; otherwise the flag set
            // above is released and nothing is requested.
            if (forceUpdate) {
                page = 1;
            } else {
                mIsRunning = false;
                return;
            }
        }

        // Full-screen loader when nothing is loaded yet, the load-more indicator otherwise.
        if (mItems.isEmpty()) {
            mViewContract.showLoading(true);
        } else {
            mViewContract.showLoadingMore(true);
        }

        int finalPage = page;

        // First load: surveys come from the network, and both pushes and surveys turn their errors
        // into a failed RequestResult instead of failing the stream. Such a failure still reaches
        // onSuccess and then handleError as a failed holder. Alerts get no such mapping, so their
        // error fails the whole zip into onError.
        if (mItems.isEmpty()) {
            Single<RequestResult<SurveySnippetListResult>> surveySingle = mSurveyRepo.loadSurveyList(token)
                    .subscribeOn(getScheduler().getIOScheduler())
                    .onErrorReturn(throwable -> {
                        RequestResult<SurveySnippetListResult> result = new RequestResult<>();
                        result.error = getCodeFromException(throwable);
                        return result;
                    });

            // The zip waits for all three sources, then adds only the successful ones to
            // holder.items; a failed result adds nothing to the list but is still kept on the
            // holder for isSuccess and getError.
            Single<ResultHolder> single = Single.zip(
                    mRepo.getNotifications(token, finalPage, PER_PAGE, mSyncTime)
                            .subscribeOn(getScheduler().getIOScheduler())
                            .onErrorReturn(throwable -> {
                                RequestResult<PushList> result = new RequestResult<>();
                                result.error = getCodeFromException(throwable);
                                return result;
                            }), surveySingle,
                    mRepo.loadAlerts(token)
                            .subscribeOn(getScheduler().getIOScheduler()),
                    (pushes, snippetListResultRequestResult, notifications) -> {
                        ResultHolder holder = new ResultHolder();
                        holder.pushes = pushes;
                        holder.surveySnippets = snippetListResultRequestResult;
                        holder.notifications = notifications;
                        holder.items = new ArrayList<>();
                        if (pushes != null && pushes.isSuccess()) {
                            holder.items.addAll(pushes.result.pushes);
                        }

                        if (snippetListResultRequestResult != null && snippetListResultRequestResult.isSuccess()) {
                            holder.items.addAll(snippetListResultRequestResult.result.surveys);
                        }

                        if (notifications != null && notifications.isSuccess()) {
                            holder.items.addAll(notifications.result);
                        }

                        // Inverts compareTo so newer dates come first: if A's date is later than
                        // B's, compareTo is positive, mapped to -1, which places A before B; equal
                        // dates stay 0.
                        Collections.sort(holder.items, (notificationItem, t1) -> {
                            int result = notificationItem.getDate().compareTo(t1.getDate());
                            if (result > 0) {
                                result = -1;
                            } else if (result < 0) {
                                result = 1;
                            }

                            return result;
                        });

                        return holder;
                    });

            addTask(single.subscribeOn(getScheduler().getIOScheduler())
                    .observeOn(getScheduler().getMainThreadScheduler())
                    .subscribeWith(new DisposableSingleObserver<ResultHolder>() {
                        @Override
                        public void onSuccess(ResultHolder r) {
                            LogManager.printLog(TAG, "onSuccess", true);
                            handleResult(r);
                            mIsRunning = false;
                        }

                        @Override
                        public void onError(Throwable e) {
                            LogManager.printLog(TAG, "onError", true);
                            // A stream error becomes a holder with only a failed pushes result, so
                            // handleResult sends it to handleError with the code taken from the
                            // exception.
                            ResultHolder holder = new ResultHolder();
                            RequestResult<PushList> result = new RequestResult<>();
                            result.error = getCodeFromException(e);
                            holder.pushes = result;
                            handleResult(holder);
                            mIsRunning = false;
                            e.printStackTrace();
                            mIsRunning = false;
                        }
                    }));
        } else {
            // Later loads read surveys from the cache and map no errors, so a failure in any of
            // the three sources ends in onError with only a pushes error code.
            Single<RequestResult<SurveySnippetListResult>> surveySingle = mSurveyRepo.loadSurveyFromCache(token)
                    .subscribeOn(getScheduler().getIOScheduler());

            // Same merge and newest-first ordering as the first-load branch.
            Single<ResultHolder> single = Single.zip(
                    mRepo.getNotifications(token, finalPage, PER_PAGE, mSyncTime)
                            .subscribeOn(getScheduler().getIOScheduler()), surveySingle,
                    mRepo.loadAlerts(token)
                            .subscribeOn(getScheduler().getIOScheduler()),
                    (pushes, snippetListResultRequestResult, notifications) -> {
                        ResultHolder holder = new ResultHolder();
                        holder.pushes = pushes;
                        holder.surveySnippets = snippetListResultRequestResult;
                        holder.notifications = notifications;
                        holder.items = new ArrayList<>();
                        if (pushes != null && pushes.isSuccess()) {
                            holder.items.addAll(pushes.result.pushes);
                        }

                        if (snippetListResultRequestResult != null && snippetListResultRequestResult.isSuccess()) {
                            holder.items.addAll(snippetListResultRequestResult.result.surveys);
                        }

                        if (notifications != null && notifications.isSuccess()) {
                            holder.items.addAll(notifications.result);
                        }

                        Collections.sort(holder.items, (notificationItem, t1) -> {
                            int result = notificationItem.getDate().compareTo(t1.getDate());
                            if (result > 0) {
                                result = -1;
                            } else if (result < 0) {
                                result = 1;
                            }

                            return result;
                        });

                        return holder;
                    });

            addTask(single.subscribeOn(getScheduler().getIOScheduler())
                    .observeOn(getScheduler().getMainThreadScheduler())
                    .subscribeWith(new DisposableSingleObserver<ResultHolder>() {
                        @Override
                        public void onSuccess(ResultHolder r) {
                            LogManager.printLog(TAG, "onSuccess", true);
                            handleResult(r);
                            mIsRunning = false;
                        }

                        @Override
                        public void onError(Throwable e) {
                            LogManager.printLog(TAG, "onError", true);
                            // As in the first-load branch, the error is reported as a pushes-only
                            // failure.
                            ResultHolder holder = new ResultHolder();
                            RequestResult<PushList> result = new RequestResult<>();
                            result.error = getCodeFromException(e);
                            holder.pushes = result;
                            handleResult(holder);
                            mIsRunning = false;
                            e.printStackTrace();
                            mIsRunning = false;
                        }
                    }));
        }
    }

    /**
     * Rebuilds the list from cached pushes and cached surveys plus alerts, with no paging or sync
     * time, and without the mIsManager check that loadNotifications makes. It shares the
     * mIsRunning guard, so it is skipped while a network load is in flight.
     */
    public void updateLocally(String token) {
        if (mIsRunning) {
            return;
        }

        mIsRunning = true;

        Single<RequestResult<SurveySnippetListResult>> surveySingle = mSurveyRepo.loadSurveyFromCache(token)
                .subscribeOn(getScheduler().getIOScheduler());

        // Same merge and newest-first ordering as loadNotifications; with no error mapping, a
        // failure in any source reaches onError.
        Single<ResultHolder> single = Single.zip(
                mRepo.getNotificationsFromCache(token)
                        .subscribeOn(getScheduler().getIOScheduler()), surveySingle,
                mRepo.loadAlerts(token)
                        .subscribeOn(getScheduler().getIOScheduler()),
                (pushes, snippetListResultRequestResult, notifications) -> {
                    ResultHolder holder = new ResultHolder();
                    holder.pushes = pushes;
                    holder.surveySnippets = snippetListResultRequestResult;
                    holder.notifications = notifications;
                    holder.items = new ArrayList<>();
                    if (pushes != null && pushes.isSuccess()) {
                        holder.items.addAll(pushes.result.pushes);
                    }

                    if (snippetListResultRequestResult != null && snippetListResultRequestResult.isSuccess()) {
                        holder.items.addAll(snippetListResultRequestResult.result.surveys);
                    }

                    if (notifications != null && notifications.isSuccess()) {
                        holder.items.addAll(notifications.result);
                    }

                    Collections.sort(holder.items, (notificationItem, t1) -> {
                        int result = notificationItem.getDate().compareTo(t1.getDate());
                        if (result > 0) {
                            result = -1;
                        } else if (result < 0) {
                            result = 1;
                        }

                        return result;
                    });

                    return holder;
                });

        addTask(single.subscribeOn(getScheduler().getIOScheduler())
                .observeOn(getScheduler().getMainThreadScheduler())
                .subscribeWith(new DisposableSingleObserver<ResultHolder>() {
                    @Override
                    public void onSuccess(ResultHolder r) {
                        LogManager.printLog(TAG, "onSuccess", true);
                        handleResult(r);
                        mIsRunning = false;
                    }

                    @Override
                    public void onError(Throwable e) {
                        LogManager.printLog(TAG, "onError", true);
                        // The exception's code is reported through a pushes-only holder and shown
                        // by handleError.
                        ResultHolder holder = new ResultHolder();
                        RequestResult<PushList> result = new RequestResult<>();
                        result.error = getCodeFromException(e);
                        holder.pushes = result;
                        handleResult(holder);
                        mIsRunning = false;
                        e.printStackTrace();
                        mIsRunning = false;
                    }
                }));
    }

    public void onItemClick(int position, String token) {
        // Out-of-range positions are ignored.
        if (position < 0 || position >= mAllItems.size()) {
            return;
        }

        NotificationItem item = mAllItems.get(position);

        // The item type picks the cast and the repository that records the read status. The item
        // is also marked read in memory and the list is shown again before the details screen
        // opens, so the list shows the change without a reload.
        if (item.getType() == NotificationTypes.NOTIFICATION) {
            Push push = (Push) mAllItems.get(position);
            mRepo.updateStatus(push.id);
            push.isRead = true;
            mViewContract.showResult(mAllItems);
            mViewContract.openDetails((Push) item);
        } else if (item.getType() == NotificationTypes.SURVEY) {
            SurveySnippet surveySnippet = (SurveySnippet) mAllItems.get(position);
            // The survey status update takes the token; the push and alert updates take only the
            // id.
            mSurveyRepo.updateStatus(surveySnippet.id, token);
            surveySnippet.isRead = true;
            mViewContract.showResult(mAllItems);
            mViewContract.openSurveyDetails((SurveySnippet) item);
        } else if (item.getType() == NotificationTypes.ALERT) {
            ServiceNotification serviceNotification = (ServiceNotification) mAllItems.get(position);
            mRepo.updateAlertStatus(serviceNotification.id);
            serviceNotification.isRead = true;
            mViewContract.showResult(mAllItems);
            mViewContract.openAlert((ServiceNotification) item);
        }
    }

    public void createNewPush() {
        mViewContract.openPushCreatePage();
    }

    public void openSentPushList() {
        mViewContract.openSentList();
    }

    /**
     * Unread count: items whose read status is 1 count as read and are subtracted from the total;
     * for example 10 items with 3 read give 7.
     */
    public int getCount() {
        int count = 0;

        for (NotificationItem item : mAllItems) {
            if (item.getReadStatus() == 1) {
                count++;
            }
        }

        return mAllItems.size() - count;
    }

    private void handleResult(ResultHolder result) {
        // Null arrives from resume() when no result is pending.
        if (result == null) {
            return;
        }

        // While paused, the result is stored in place of any earlier stored one and shown on the
        // next resume().
        if (!mIsViewActive) {
            mLastResult = result;
            return;
        }

        if (result.isSuccess()) {
            handleSuccess(result);
        } else {
            handleError(result);
        }

        // Cleared after showing so a later resume() does not render the same result again.
        mLastResult = null;
    }

    private void handleError(ResultHolder result) {
        // Both indicators are hidden because which one was shown depends on whether items were
        // already loaded.
        mViewContract.showLoading(false);
        mViewContract.showLoadingMore(false);
        ErrorResponse error = result.getError();
        mViewContract.showError(error);
    }

    private void handleSuccess(ResultHolder result) {
        // Pushes are replaced by the ones in this result, not appended. handleResult calls this
        // only when isSuccess() holds, which checks pushes and surveys but not alerts.
        mItems.clear();
        mItems.addAll(result.pushes.result.pushes);
        mTotalCount = result.pushes.result.allCount;
        mSyncTime = result.pushes.syncTime;

        if (result.surveySnippets != null) {
            mSurveySnippets.clear();
            mSurveySnippets.addAll(result.surveySnippets.result.surveys);
        }

        // isSuccess does not look at alerts, so this copy runs whenever an alerts result object
        // exists.
        if (result.notifications != null) {
            mAlerts.clear();
            mAlerts.addAll(result.notifications.result);
        }

        // Takes the merged, sorted list built in the zip, which holds only the sources that
        // succeeded.
        mAllItems.clear();
        mAllItems.addAll(result.items);

        mViewContract.showLoading(false);
        mViewContract.showLoadingMore(false);

        mViewContract.showResult(mAllItems);
    }

    /**
     * Next page from the push count: 0 gives page 1, 100 gives 100 / 100 + 1 = 2, 200 gives 3. A
     * count between 1 and 99 (say 50), or above 100 and not a multiple of 100 (say 150, where 150
     * % 100 = 50), gives 0, which loadNotifications treats as no next page.
     */
    private int calculatePage() {
        int count = mItems.size();

        if (count == 0 || count >= PER_PAGE) {
            int result = count / PER_PAGE + 1;
            if (count > PER_PAGE && count % PER_PAGE != 0) {
                return 0;
            }
            return result;
        }

        return 0;
    }

    /**
     * Bundles the three zip results with the merged list, so success and the error code are
     * decided in one place.
     */
    private static final class ResultHolder {
        public RequestResult<PushList> pushes;
        public RequestResult<SurveySnippetListResult> surveySnippets;
        public RequestResult<List<ServiceNotification>> notifications;
        public List<NotificationItem> items;

        /**
         * Needs both pushes and surveys to succeed; the alerts result is not checked, so a failed
         * alerts load still counts as success.
         */
        public boolean isSuccess() {
            return pushes != null && pushes.isSuccess() && surveySnippets != null && surveySnippets.isSuccess();
        }

        /**
         * Either of the two auth codes, in either the pushes or the survey result, counts.
         */
        private boolean hasAuthError() {
            if (pushes != null && (pushes.error == ErrorCodes.AUTH_ERROR || pushes.error == ErrorCodes.AUTH_ERROR2)) {
                return true;
            }

            return surveySnippets != null && (surveySnippets.error == ErrorCodes.AUTH_ERROR || surveySnippets.error == ErrorCodes.AUTH_ERROR2);
        }

        /**
         * Order of precedence: an auth error from either source wins and is reported as AUTH_ERROR
         * even if it was AUTH_ERROR2; next the pushes error, then the survey error. If neither
         * failed, the code is left unset.
         */
        public ErrorResponse getError() {
            ErrorResponse errorResponse = new ErrorResponse();
            if (hasAuthError()) {
                errorResponse.code = ErrorCodes.AUTH_ERROR;
            } else if (pushes != null && !pushes.isSuccess()) {
                errorResponse.code = pushes.error;
            } else if (surveySnippets != null && !surveySnippets.isSuccess()) {
                errorResponse.code = surveySnippets.error;
            }

            return errorResponse;
        }
    }
}
