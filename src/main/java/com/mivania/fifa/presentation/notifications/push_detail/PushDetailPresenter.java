/*
 * Loads a push and its volunteers for the detail screen and hands the results to a ViewContract on
 * the main thread. In cache mode, used when the viewer is not a manager, one request reads the
 * push from the repository cache, marks it through updateStatus and shows it with an empty
 * volunteer list. In manager mode each call fetches the next page of MAX_ITEMS volunteers from the
 * network and appends it to mVolunteers, while mIsQueryRunning blocks overlapping requests.
 * Results that arrive while the view is paused are kept in mResult and replayed by resume. destroy
 * cancels the subscriptions added through addTask and drops the view.
 */
package com.mivania.fifa.presentation.notifications.push_detail;

import com.mivania.fifa.data.api.RequestResult;
import com.mivania.fifa.data.api.response_entity.Push;
import com.mivania.fifa.data.api.response_entity.PushVolunteerResult;
import com.mivania.fifa.presentation.base.BasePresenter;
import com.mivania.fifa.presentation.base.ErrorResponse;
import com.mivania.fifa.presentation.notifications.IPushRepo;
import com.mivania.fifa.utils.LogManager;
import com.mivania.fifa.utils.RxSchedulers;

import io.reactivex.Single;
import io.reactivex.observers.DisposableSingleObserver;

import java.util.ArrayList;
import java.util.List;

public class PushDetailPresenter extends BasePresenter {

    private static final String TAG = "PushDetailPresenter";
    /**
     * Page size sent to the repository, and also the threshold calculatePage uses to decide
     * whether another page exists.
     */
    private static final int MAX_ITEMS = 100;
    private IPushRepo mRepo;
    private ViewContract mViewContract;

    /**
     * Holds a result that arrived while the view was inactive until resume hands it to
     * handleResult; it is cleared once shown.
     */
    private RequestResult<Push> mResult;

    /**
     * Volunteers accumulated across pages in manager mode; its size drives calculatePage and the
     * choice between the full spinner and the load-more row.
     */
    private List<PushVolunteerResult.Volunteer> mVolunteers;
    private boolean mIsQueryRunning;
    private boolean mIsManager;
    private Push mPush;

    public PushDetailPresenter(RxSchedulers schedulers,
                               IPushRepo repo,
                               boolean isManager,
                               ViewContract contract) {
        super(schedulers);
        LogManager.printLog(TAG, "new instance", true);
        mRepo = repo;
        mViewContract = contract;
        mIsManager = isManager;
        mVolunteers = new ArrayList<>();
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

    public void getPushDetail(String authToken, String pushId) {
        // Cache mode skips paging and the running-query guard, so every call issues a fresh cache
        // read.
        if (!mIsManager) {
            mViewContract.showLoading(true);
            Single<RequestResult<Push>> query = mRepo.getPushDetailsFromCache(authToken, pushId);
            addTask(query.subscribeOn(getScheduler().getIOScheduler())
                    .observeOn(getScheduler().getMainThreadScheduler())
                    .subscribeWith(new DisposableSingleObserver<RequestResult<Push>>() {
                        @Override
                        public void onSuccess(RequestResult<Push> result) {
                            LogManager.printLog(TAG, "onSuccess", true);
                            // On success the push is marked through the repository before the
                            // result is shown.
                            mRepo.updateStatus(pushId);
                            handleResult(result);
                        }

                        @Override
                        public void onError(Throwable e) {
                            LogManager.printLog(TAG, "onError", true);
                            RequestResult<Push> result = new RequestResult<>();
                            // A failure becomes a result carrying an error code, so it goes
                            // through the same paused and active handling as a success.
                            result.error = getCodeFromException(e);
                            handleResult(result);
                            e.printStackTrace();
                        }
                    }));
            return;
        }
        if (mIsQueryRunning) {
            return;
        }
        mIsQueryRunning = true;
        // A return of 0 means the list is already known to be complete, so no request is made.
        int page = calculatePage();
        if (page == 0)
            return;

        // The first page uses the full spinner; later pages show the load-more row instead.
        if (mVolunteers.isEmpty()) {
            mViewContract.showLoading(true);
        } else {
            mViewContract.showLoadingMore(true);
        }
        Single<RequestResult<Push>> query = mRepo.getPushDetails(authToken, pushId,
                page, MAX_ITEMS);
        addTask(query.subscribeOn(getScheduler().getIOScheduler())
                .observeOn(getScheduler().getMainThreadScheduler())
                .subscribeWith(new DisposableSingleObserver<RequestResult<Push>>() {
                    @Override
                    public void onSuccess(RequestResult<Push> result) {
                        LogManager.printLog(TAG, "onSuccess", true);
                        handleResult(result);
                        // Cleared in both callbacks so the next scroll can request a page again.
                        mIsQueryRunning = false;
                    }

                    @Override
                    public void onError(Throwable e) {
                        LogManager.printLog(TAG, "onError", true);
                        RequestResult<Push> result = new RequestResult<>();
                        result.error = getCodeFromException(e);
                        handleResult(result);
                        mIsQueryRunning = false;
                        e.printStackTrace();
                    }
                }));
    }

    /**
     * resume passes null when nothing was stored, and then nothing is delivered.
     */
    private void handleResult(RequestResult<Push> result) {
        if (result == null) {
            if (mViewContract != null && !mIsViewActive) {
                mViewContract.showLoading(false);
            }
            return;
        }
        // While paused the result is stored instead of shown, replacing any earlier stored one;
        // resume replays it.
        if (!mIsViewActive) {
            mResult = result;
            return;
        }
        if (result.isSuccess()) {
            handleSuccess(result.result);
        } else {
            handleError(createErrorFromCode(result.error));
        }
        // Clearing after delivery keeps a later resume from showing the same result twice.
        mResult = null;
    }

    private void handleError(ErrorResponse error) {
        mViewContract.showLoading(false);
        mViewContract.showLoadingMore(false);
        mViewContract.showError(error);
    }

    private void handleSuccess(Push result) {
        mPush = result;
        if (mIsManager) {
            // Manager pages are appended, so two pages of 100 give a list of 200; cache mode
            // clears the list so only the push header shows.
            mVolunteers.addAll(result.volunteers);
        } else {
            mVolunteers.clear();
        }

        mViewContract.showLoading(false);
        mViewContract.showLoadingMore(false);
        // Passes the presenter's own list; the adapter copies its items into a list of its own in
        // updateContent.
        mViewContract.showResult(mPush, mVolunteers);
    }

    /**
     * Returns the next page to load, or 0 when the last page held fewer than MAX_ITEMS items.
     */
    private int calculatePage() {
        // Examples: size 0 gives page 1; size 100 gives page 2; size 40 returns 0 at the first
        // check; size 150 passes that check but leaves a remainder of 50, so it also returns 0.
        int size = mVolunteers.size();
        if (size != 0 && size < MAX_ITEMS) {
            return 0;
        }
        int page = (size / MAX_ITEMS) + 1;
        if (size % MAX_ITEMS != 0) {
            return 0;
        }
        return page;
    }

    /**
     * Callbacks the presenter invokes on the main thread; showResult receives the whole
     * accumulated list each time, not just the new page.
     */
    public interface ViewContract {
        void showLoading(boolean isLoading);

        void showError(ErrorResponse error);

        void showLoadingMore(boolean isLoading);

        void showResult(Push push, List<PushVolunteerResult.Volunteer> volunteers);
    }
}
