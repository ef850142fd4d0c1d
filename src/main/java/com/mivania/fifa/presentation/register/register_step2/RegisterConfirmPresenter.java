/*
 * Drives the token request of the second registration step: getToken asks the repository on the IO
 * scheduler and handles the answer on the main scheduler. Both success and failure pass through
 * handleResult, so either one arriving while the view is paused is kept in mLastResult and shown
 * on resume. destroy cancels pending work and drops the view.
 */
package com.mivania.fifa.presentation.register.register_step2;

import com.mivania.fifa.data.api.RequestResult;
import com.mivania.fifa.data.api.response_entity.UserToken;
import com.mivania.fifa.presentation.base.BasePresenter;
import com.mivania.fifa.presentation.base.ErrorResponse;
import com.mivania.fifa.utils.LogManager;
import com.mivania.fifa.utils.RxSchedulers;

import io.reactivex.Single;
import io.reactivex.observers.DisposableSingleObserver;

public class RegisterConfirmPresenter extends BasePresenter {
    private final static String TAG = "RegisterConfirmPresenter";

    private ViewContract mViewContract;
    private IRegisterTokenRepo mRepo;
    /**
     * At most one outcome waits for the view; a newer one received while paused replaces it.
     */
    private RequestResult<UserToken> mLastResult;


    public RegisterConfirmPresenter(RxSchedulers schedulers, IRegisterTokenRepo repo, ViewContract viewContract) {
        super(schedulers);
        LogManager.printLog(TAG, "new instance", true);

        mViewContract = viewContract;
        mRepo = repo;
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


    /**
     * mViewContract is used without a null check here, so calls must come before destroy.
     */
    public void getToken(String id, String code) {
        mViewContract.showLoading(true);
        Single<RequestResult<UserToken>> single = mRepo.getToken(id, code);
        addTask(single
                .subscribeOn(getScheduler().getIOScheduler())
                .observeOn(getScheduler().getMainThreadScheduler())
                .subscribeWith(new DisposableSingleObserver<RequestResult<UserToken>>() {
                    @Override
                    public void onSuccess(RequestResult<UserToken> value) {
                        LogManager.printLog(TAG, "onSuccess", true);
                        handleResult(value);
                    }


                    @Override
                    public void onError(Throwable e) {
                        LogManager.printLog(TAG, "onError", true);
                        // Failures become a result carrying only an error code, so they follow the
                        // same pause-and-replay path as server errors instead of reaching the view
                        // directly.
                        RequestResult<UserToken> result = new RequestResult<UserToken>();
                        result.error = getCodeFromException(e);
                        handleResult(result);
                    }
                }));
    }


    private void handleResult(RequestResult<UserToken> result) {
        if (result == null) {
            return;
        }

        if (!mIsViewActive) {
            mLastResult = result;
            return;
        }

        // Example: a failure during pause is stored. On resume the stored result runs through here
        // again, takes whichever branch isSuccess picks, and is then cleared.
        if (result.isSuccess()) {
            handleSuccess(result.result);
        } else {
            handleError(createErrorFromCode(result.error));
        }

        mLastResult = null;
    }


    private void handleSuccess(UserToken result) {
        if (mViewContract != null) {
            mViewContract.showLoading(false);
            mViewContract.showSuccess(result);
        }
    }


    /**
     * Both handlers end loading before handing over the outcome, and both do nothing once destroy
     * has cleared the view.
     */
    private void handleError(ErrorResponse response) {
        if (mViewContract != null) {
            mViewContract.showLoading(false);
            mViewContract.showError(response);
        }
    }


    public interface ViewContract {
        void showLoading(boolean isLoading);

        void showError(ErrorResponse response);

        void showSuccess(UserToken result);
    }
}
