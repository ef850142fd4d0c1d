/*
 * Loads information for a locale off the main thread and delivers it to a view contract, holding
 * back results while the view is paused. A result that arrives while the view is inactive is
 * cached and replayed on resume. Errors become a result carrying an error code, which is turned
 * into an ErrorResponse for the view. destroy cancels pending work and drops the view, after which
 * nothing is shown.
 */
package com.mivania.fifa.presentation.info.contacts;

import com.mivania.fifa.data.api.RequestResult;
import com.mivania.fifa.data.api.response_entity.information.InformationResult;
import com.mivania.fifa.presentation.base.BasePresenter;
import com.mivania.fifa.presentation.base.ErrorResponse;
import com.mivania.fifa.utils.LogManager;
import com.mivania.fifa.utils.RxSchedulers;

import io.reactivex.observers.DisposableSingleObserver;

public class InformationPresenter extends BasePresenter {

    private static final String TAG = "InformationPresenter";

    private ViewContract mViewContract;
    /**
     * A result waiting for the view to become active. It is null once delivered or when nothing is
     * pending.
     */
    private RequestResult<InformationResult> mLastResult;
    private IInformationRepo mRepo;
    /**
     * The last successful information, kept for getResult. It is null until a success reaches an
     * active view.
     */
    private InformationResult mInformation;

    public InformationPresenter(RxSchedulers rxSchedulers,
                                IInformationRepo repo,
                                ViewContract viewContract) {
        super(rxSchedulers);
        LogManager.printLog(TAG, "new instance", true);
        this.mRepo = repo;
        this.mViewContract = viewContract;
    }

    @Override
    public void resume() {
        LogManager.printLog(TAG, "resume", true);
        mIsViewActive = true;
        // Replays any result cached while paused. With none pending, handleResult takes its null
        // path.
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

    public void load(String locale) {
        // Needs a live view contract, so load must be called before destroy.
        mViewContract.showLoading(true);
        // addTask tracks the request so that cancelTasks in destroy can dispose it. The work runs
        // on the IO scheduler and the callbacks run on the main thread.
        addTask(mRepo.loadInformation(locale)
                .subscribeOn(getScheduler().getIOScheduler())
                .observeOn(getScheduler().getMainThreadScheduler())
                .subscribeWith(new DisposableSingleObserver<RequestResult<InformationResult>>() {
                    @Override
                    public void onSuccess(RequestResult<InformationResult> result) {
                        LogManager.printLog(TAG, "onSuccess", true);
                        handleResult(result);
                    }

                    @Override
                    public void onError(Throwable e) {
                        LogManager.printLog(TAG, "onError", true);
                        // Failures are folded into the same result type, so a paused view still
                        // gets them on resume.
                        RequestResult<InformationResult> result = new RequestResult<>();
                        result.error = getCodeFromException(e);
                        handleResult(result);
                        e.printStackTrace();
                    }
                }));
    }

    public InformationResult getResult() {
        return mInformation;
    }

    private void handleResult(RequestResult<InformationResult> result) {
        if (result == null) {
            if (mViewContract != null && !mIsViewActive) {
                mViewContract.showLoading(false);
            }
            return;
        }
        // Keep the result until the view becomes active again
        if (!mIsViewActive) {
            mLastResult = result;
            return;
        }
        // For example, a success arriving while the view is active shows the data, and an error
        // result shows the error the same way.
        if (result.isSuccess()) {
            handleSuccess(result.result);
        } else {
            handleError(createErrorFromCode(result.error));
        }
        // Cleared after delivery so a later resume does not show the same result twice.
        mLastResult = null;
    }

    private void handleError(ErrorResponse error) {
        if (mViewContract != null) {
            mViewContract.showLoading(false);
            mViewContract.showError(error);
        }
    }

    private void handleSuccess(InformationResult result) {
        if (mViewContract != null) {
            mInformation = result;
            mViewContract.showLoading(false);
            mViewContract.showResult(mInformation);
        }
    }

    public interface ViewContract {
        void showLoading(boolean shouldShow);

        void showResult(InformationResult result);

        void showError(ErrorResponse error);
    }
}
