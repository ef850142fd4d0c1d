/*
 * Runs the profile and logout requests through the repository on the IO scheduler and observes
 * them on the main thread. Each outcome, success or failure, is wrapped in a RequestResult<Object>
 * and passed to handleResult. That method either delivers the result to the view or, while the
 * view is inactive, parks it in mLastResult so that resume can replay it. Successful payloads are
 * dispatched to the matching view callback by their runtime type. destroy cancels the running
 * tasks and drops the view reference.
 */
package com.mivania.fifa.presentation.info.profile;

import com.mivania.fifa.data.api.RequestResult;
import com.mivania.fifa.data.api.request_entity.Token;
import com.mivania.fifa.data.api.response_entity.LogOutResult;
import com.mivania.fifa.data.api.response_entity.ManagerProfile;
import com.mivania.fifa.data.api.response_entity.volunteer_profile.VolunteerProfile;
import com.mivania.fifa.presentation.base.BasePresenter;
import com.mivania.fifa.presentation.base.ErrorResponse;
import com.mivania.fifa.presentation.register.register_step3.IProfileRepo;
import com.mivania.fifa.utils.LogManager;
import com.mivania.fifa.utils.RxSchedulers;

import io.reactivex.observers.DisposableSingleObserver;

public class ProfilePresenter extends BasePresenter {

    private static final String TAG = "ProfilePresenter";
    /**
     * Single slot for an undelivered result; a later result arriving while the view is inactive
     * overwrites an earlier one.
     */
    private RequestResult<Object> mLastResult;

    private ViewContract mViewContract;
    private IProfileRepo mRepo;

    public ProfilePresenter(RxSchedulers scheduler, IProfileRepo repo, ViewContract contract) {
        super(scheduler);
        LogManager.printLog(TAG, "new instance", true);
        mViewContract = contract;
        mRepo = repo;
    }

    @Override
    public void resume() {
        LogManager.printLog(TAG, "resume", true);
        mIsViewActive = true;
        // Replays any result parked while paused; when nothing is pending the value is null and
        // handleResult returns at once.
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
        // With the view cleared, handleSuccess and handleError skip all view calls for any result
        // still arriving.
        mViewContract = null;
    }

    /**
     * The flag selects which repository call is made; both calls share the same result handling.
     */
    public void loadUserProfile(boolean isManager, String userToken) {
        if (isManager) {
            loadManagerProfile(userToken);
        } else {
            loadVolunteerProfile(userToken);
        }
    }

    private void loadManagerProfile(String userToken) {
        // The loading dialog opens at once and is closed only by handleSuccess or handleError.
        mViewContract.showLoading(true);
        addTask(mRepo.getManagerProfile(userToken)
                .subscribeOn(getScheduler().getIOScheduler())
                .observeOn(getScheduler().getMainThreadScheduler())
                .subscribeWith(new DisposableSingleObserver<RequestResult<ManagerProfile>>() {
                    @Override
                    public void onSuccess(RequestResult<ManagerProfile> result) {
                        LogManager.printLog(TAG, "onSuccess", true);
                        // The result is copied into an Object-typed result so that all three
                        // requests share handleResult, and the error field is carried over even
                        // from a successful response.
                        RequestResult<Object> requestResult = new RequestResult<>();
                        requestResult.result = result.result;
                        requestResult.error = result.error;
                        handleResult(requestResult);
                    }

                    @Override
                    public void onError(Throwable e) {
                        LogManager.printLog(TAG, "onError", true);
                        RequestResult<Object> requestResult = new RequestResult<>();
                        // A thrown exception becomes an error code through the base presenter, and
                        // result stays null.
                        requestResult.error = getCodeFromException(e);
                        handleResult(requestResult);
                    }
                }));
    }

    private void loadVolunteerProfile(String userToken) {
        mViewContract.showLoading(true);
        addTask(mRepo.getVolunteerProfile(userToken)
                .subscribeOn(getScheduler().getIOScheduler())
                .observeOn(getScheduler().getMainThreadScheduler())
                .subscribeWith(new DisposableSingleObserver<RequestResult<VolunteerProfile>>() {
                    @Override
                    public void onSuccess(RequestResult<VolunteerProfile> result) {
                        LogManager.printLog(TAG, "onSuccess", true);
                        RequestResult<Object> requestResult = new RequestResult<>();
                        requestResult.result = result.result;
                        requestResult.error = result.error;
                        handleResult(requestResult);
                    }

                    @Override
                    public void onError(Throwable e) {
                        LogManager.printLog(TAG, "onError", true);
                        RequestResult<Object> requestResult = new RequestResult<>();
                        requestResult.error = getCodeFromException(e);
                        handleResult(requestResult);
                    }
                }));
    }

    public void logOut(String userToken) {
        mViewContract.showLoading(true);
        Token token = new Token();
        // The raw token string is wrapped in the Token request body that logout expects.
        token.token = userToken;
        addTask(mRepo.logout(token)
                .subscribeOn(getScheduler().getIOScheduler())
                .observeOn(getScheduler().getMainThreadScheduler())
                .subscribeWith(new DisposableSingleObserver<RequestResult<LogOutResult>>() {
                    @Override
                    public void onSuccess(RequestResult<LogOutResult> result) {
                        LogManager.printLog(TAG, "onSuccess", true);
                        RequestResult<Object> requestResult = new RequestResult<>();
                        requestResult.result = result.result;
                        requestResult.error = result.error;
                        handleResult(requestResult);
                    }

                    @Override
                    public void onError(Throwable e) {
                        LogManager.printLog(TAG, "onError", true);
                        RequestResult<Object> requestResult = new RequestResult<>();
                        requestResult.error = getCodeFromException(e);
                        handleResult(requestResult);
                    }
                }));
    }

    private void handleResult(RequestResult<Object> result) {
        if (result == null) {
            return;
        }

        // While the view is inactive, the result is stored instead of shown, and the loading
        // dialog stays open until it is replayed.
        if (!mIsViewActive) {
            mLastResult = result;
            return;
        }

        if (result.isSuccess()) {
            handleSuccess(result.result);
        } else {
            // A failed result's error code is turned into an ErrorResponse before it reaches the
            // view.
            handleError(createErrorFromCode(result.error));
        }
        // The slot is cleared after delivery so that the next resume does not show the same result
        // again.
        mLastResult = null;
    }

    private void handleSuccess(Object result) {
        if (mViewContract != null) {
            mViewContract.showLoading(false);
            // Dispatch is by payload type; any other payload, including null, only closes the
            // loading dialog.
            if (result instanceof VolunteerProfile) {
                mViewContract.showSuccessVolunteer((VolunteerProfile) result);
            } else if (result instanceof ManagerProfile) {
                mViewContract.showSuccessManager((ManagerProfile) result);
            } else if (result instanceof LogOutResult) {
                mViewContract.showSuccessLogout();
            }
        }
    }

    private void handleError(ErrorResponse error) {
        if (mViewContract != null) {
            mViewContract.showLoading(false);
            mViewContract.showError(error);
        }
    }

    /**
     * Callbacks the profile screen implements; the presenter calls them after its results are
     * observed on the main thread.
     */
    public interface ViewContract {
        void showLoading(boolean isLoading);
        void showError(ErrorResponse errorResponse);
        void showSuccessVolunteer(VolunteerProfile profile);
        void showSuccessManager(ManagerProfile profile);
        void showSuccessLogout();
    }
}
