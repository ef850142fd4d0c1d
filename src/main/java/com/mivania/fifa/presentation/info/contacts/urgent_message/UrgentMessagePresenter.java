/*
 * Sends an urgent message through the repository off the main thread and delivers the outcome to
 * the view only while it is active. A result that arrives while paused is kept in mLastResult and
 * replayed by resume, then cleared so it is shown once. The calls flow from sendMessage to
 * onSuccess or onError, then to handleResult, which picks handleSuccess or handleError; destroy
 * detaches the view.
 */
package com.mivania.fifa.presentation.info.contacts.urgent_message;

import com.mivania.fifa.data.api.RequestResult;
import com.mivania.fifa.data.api.request_entity.VolCenterMessage;
import com.mivania.fifa.data.api.response_entity.vol_center_message.VolCenterMessageResult;
import com.mivania.fifa.presentation.base.BasePresenter;
import com.mivania.fifa.presentation.base.ErrorResponse;
import com.mivania.fifa.utils.LogManager;
import com.mivania.fifa.utils.RxSchedulers;

import io.reactivex.observers.DisposableSingleObserver;

public class UrgentMessagePresenter extends BasePresenter {
    private static final String TAG = "UrgentMessagePresenter";
    private IUrgentMessageRepo mRepo;
    private ViewContract mViewContract;
    private VolCenterMessage mMessage;
    /**
     * Holds at most one pending result; a newer one arriving while paused replaces it.
     */
    private RequestResult<VolCenterMessageResult> mLastResult;

    public UrgentMessagePresenter(RxSchedulers scheduler, IUrgentMessageRepo repo, ViewContract contract) {
        super(scheduler);
        LogManager.printLog(TAG, "new instance", true);
        mRepo = repo;
        mViewContract = contract;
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
     * Shows loading before subscribing. The request runs on the IO scheduler and its callbacks on
     * the main thread, and the resulting disposable is registered with addTask.
     */
    public void sendMessage(String token, String message) {
        VolCenterMessage request = new VolCenterMessage();
        request.token = token;
        request.message = message;
        mViewContract.showLoading(true);
        addTask(mRepo.sendMessage(request)
                .subscribeOn(getScheduler().getIOScheduler())
                .observeOn(getScheduler().getMainThreadScheduler())
                .subscribeWith(new DisposableSingleObserver<RequestResult<VolCenterMessageResult>>() {
                    @Override
                    public void onSuccess(RequestResult<VolCenterMessageResult> result) {
                        LogManager.printLog(TAG, "onSuccess", true);
                        handleResult(result);
                    }

                    @Override
                    public void onError(Throwable e) {
                        LogManager.printLog(TAG, "onError", true);
                        RequestResult res = new RequestResult();
                        res.error = getCodeFromException(e);
                        handleResult(res);
                        e.printStackTrace();
                    }
                }));
    }

    private void handleResult(RequestResult<VolCenterMessageResult> result) {
        // Null means nothing is pending, as when resume finds no stored result. Loading is
        // switched off only when the view is inactive and still attached.
        if (result == null) {
            if ((mViewContract != null) && (!mIsViewActive)) {
                mViewContract.showLoading(false);
            }
            return;
        }

        if (!mIsViewActive) {
            mLastResult = result;
            return;
        }
        if (result.isSuccess()) {
            handleSuccess(result.result);
        } else {
            ErrorResponse error = createErrorFromCode(result.error);
            handleError(error);
        }
        // Cleared after delivery so that a later resume does not show the same result again.
        mLastResult = null;
    }

    private void handleError(ErrorResponse error) {
        mViewContract.showLoading(false);
        mViewContract.showError(error);
    }

    private void handleSuccess(VolCenterMessageResult result) {
        mMessage = result.message;
        mViewContract.showLoading(false);
        mViewContract.showResult(mMessage);
    }

    public interface ViewContract {
        void showLoading(boolean status);

        void showError(ErrorResponse error);

        void showResult(VolCenterMessage data);
    }
}
