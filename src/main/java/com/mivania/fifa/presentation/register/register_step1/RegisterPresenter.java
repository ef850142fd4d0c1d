/*
 * Drives the first registration step. login builds a RegisterUser, runs the repository call on the
 * IO scheduler and delivers the answer to the view contract on the main scheduler. Results that
 * arrive while the view is paused are kept in mLastResult and replayed by resume. destroy cancels
 * pending work and drops the view.
 */
package com.mivania.fifa.presentation.register.register_step1;

import com.mivania.fifa.data.api.RequestResult;
import com.mivania.fifa.data.api.request_entity.RegisterUser;
import com.mivania.fifa.data.api.response_entity.RegisterResult;
import com.mivania.fifa.presentation.base.BasePresenter;
import com.mivania.fifa.presentation.base.ErrorResponse;
import com.mivania.fifa.utils.LogManager;
import com.mivania.fifa.utils.RxSchedulers;

import io.reactivex.Single;
import io.reactivex.observers.DisposableSingleObserver;

public class RegisterPresenter extends BasePresenter {
    private final static String TAG = "RegisterPresenter";

    private ViewContract mViewContract;
    private IRegisterRepo mRepo;

    /**
     * Holds at most one result received while paused; it is cleared once delivered, so a later
     * resume does not show it twice.
     */
    private RequestResult<RegisterResult> mLastResult;


    public RegisterPresenter(RxSchedulers schedulers, IRegisterRepo repo, ViewContract viewContract) {
        super(schedulers);
        mViewContract = viewContract;
        mRepo = repo;
    }


    @Override
    public void resume() {
        LogManager.printLog(TAG, "resume", true);
        mIsViewActive = true;
        // Replays a result kept while paused; with nothing kept this is null and handleResult
        // returns at once.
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
     * The platform string sent is fixed to android. mViewContract is used without a null check, so
     * this must be called before destroy.
     */
    public void login(String id, String phone, String birthDay, String deviceToken) {
        mViewContract.showLoading(true);
        Single<RequestResult<RegisterResult>> single = mRepo.register(new RegisterUser(id, phone, birthDay, "android", deviceToken));
        addTask(single
                .subscribeOn(getScheduler().getIOScheduler())
                .observeOn(getScheduler().getMainThreadScheduler())
                .subscribeWith(new DisposableSingleObserver<RequestResult<RegisterResult>>() {
                    @Override
                    public void onSuccess(RequestResult<RegisterResult> value) {
                        LogManager.printLog(TAG, "onSuccess", true);
                        handleResult(value);
                    }


                    @Override
                    public void onError(Throwable e) {
                        LogManager.printLog(TAG, "onError", true);
                        // Errors skip handleResult, so they reach the view even while paused and
                        // are never kept for resume.
                        handleError(createErrorFromException(e));
                    }
                }));
    }


    /**
     * Example: a success arrives after pause, so it is stored and nothing is shown; resume sets
     * mIsViewActive and calls this again, which now shows the success and clears the stored
     * result.
     */
    private void handleResult(RequestResult<RegisterResult> result) {
        if (result == null) {
            return;
        }

        if (!mIsViewActive) {
            mLastResult = result;
            return;
        }

        if (result.isSuccess()) {
            handleSuccess(result.result);
        } else {
            handleError(createErrorFromCode(result.error));
        }

        mLastResult = null;
    }


    private void handleSuccess(RegisterResult result) {
        if (mViewContract != null) {
            mViewContract.showLoading(false);
            mViewContract.showSuccess(result);
        }
    }


    private void handleError(ErrorResponse response) {
        if (mViewContract != null) {
            mViewContract.showLoading(false);
            mViewContract.showError(response);
        }
    }


    public interface ViewContract {
        void showLoading(boolean isLoading);

        void showError(ErrorResponse response);

        void showSuccess(RegisterResult result);
    }
}
