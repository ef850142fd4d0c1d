/*
 * Drives the coupon screen in two steps. First, loadCheckInDetail fetches the check-in record for
 * a shift, stores it and hands it to the view. Then getCoupon requests coupons using that record's
 * checkInId. Both requests run on the IO scheduler and report back on the main thread, where
 * success and failure pass through handler methods to the ViewContract. Each request is registered
 * with addTask so destroy can cancel it, after which the view reference is dropped and the
 * handlers that check for null skip their updates.
 */
package com.mivania.fifa.presentation.shifts.volunteer.volunteer_shift_detail.coupons;

import com.mivania.fifa.data.api.RequestResult;
import com.mivania.fifa.data.api.response_entity.CheckInResult;
import com.mivania.fifa.data.api.response_entity.CouponResult;
import com.mivania.fifa.presentation.base.BasePresenter;
import com.mivania.fifa.presentation.base.ErrorResponse;
import com.mivania.fifa.presentation.shifts.model.CustomDate;
import com.mivania.fifa.utils.LogManager;
import com.mivania.fifa.utils.RxSchedulers;

import io.reactivex.observers.DisposableSingleObserver;

import java.util.List;

public class CouponPresenter extends BasePresenter {
    private static final String TAG = "CouponPresenter";

    private ViewContract mViewContract;
    private ICouponRepo mCouponRepo;

    /**
     * Stops getCoupon from starting a second request while one is running. It is set before the
     * request starts and cleared in both onSuccess and onError, so a failed request does not block
     * the fragment's retry button.
     */
    private boolean mIsQueryRunning;

    private CheckInResult mCheckInResult;
    private CouponResult mCouponResult;
    private RequestResult<CheckInResult> mLastCheckInResult;
    private RequestResult<CouponResult> mLastResult;

    private ICouponRepo mICouponRepo;

    public CouponPresenter(RxSchedulers rxSchedulers,
                           ICouponRepo couponRepo,
                           ViewContract viewContract) {
        super(rxSchedulers);
        LogManager.printLog(TAG, "new instance", true);
        mCouponRepo = couponRepo;
        mViewContract = viewContract;
    }

    @Override
    public void resume() {
        LogManager.printLog(TAG, "resume", true);
        mIsViewActive = true;
        handleResult(mLastResult);
        handleCheckInLoadResult(mLastCheckInResult);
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
        // Cancels the tasks registered through addTask before the view is cleared, so later
        // callbacks find a null view in the handlers that check for it.
        cancelTasks();
        mViewContract = null;
    }

    /**
     * Reads the check-in for a shift. A failure is turned into a RequestResult that carries an
     * error code, so success and failure both go through handleCheckInLoadResult.
     */
    public void loadCheckInDetail(String accessToken,
                                  String shiftId) {
        addTask(mCouponRepo.getCheckInResult(accessToken, shiftId)
                .subscribeOn(getScheduler().getIOScheduler())
                .observeOn(getScheduler().getMainThreadScheduler())
                .subscribeWith(new DisposableSingleObserver<RequestResult<CheckInResult>>() {
                    @Override
                    public void onSuccess(RequestResult<CheckInResult> requestResult) {
                        LogManager.printLog(TAG, "onSuccess", true);
                        handleCheckInLoadResult(requestResult);
                    }

                    @Override
                    public void onError(Throwable e) {
                        LogManager.printLog(TAG, "onError", true);
                        RequestResult<CheckInResult> result = new RequestResult<>();
                        result.error = getCodeFromException(e);
                        handleCheckInLoadResult(result);
                        e.printStackTrace();
                    }
                }));
    }

    /**
     * Needs loadCheckInDetail to have succeeded first, because the request uses the checkInId of
     * the check-in stored by handleCheckInLoadSuccess. The fragment calls it from
     * showCheckInDetail and from its retry button.
     */
    public void getCoupon(String accessToken) {
        // A call made while a request is in flight is dropped rather than queued.
        if (mIsQueryRunning) {
            return;
        }

        mIsQueryRunning = true;
        mViewContract.showCouponLoading(true);
        addTask(mCouponRepo.getCoupons(mCheckInResult.checkInId, accessToken)
                .subscribeOn(getScheduler().getIOScheduler())
                .observeOn(getScheduler().getMainThreadScheduler())
                .subscribeWith(new DisposableSingleObserver<RequestResult<CouponResult>>() {
                    @Override
                    public void onSuccess(RequestResult<CouponResult> requestResult) {
                        LogManager.printLog(TAG, "onSuccess", true);
                        handleResult(requestResult);
                        mIsQueryRunning = false;
                    }

                    @Override
                    public void onError(Throwable e) {
                        LogManager.printLog(TAG, "onError", true);
                        RequestResult<CouponResult> result = new RequestResult<>();
                        result.error = getCodeFromException(e);
                        handleResult(result);
                        mIsQueryRunning = false;
                        e.printStackTrace();
                    }
                }));
    }

    /**
     * A null result only hides the spinner while the view is active. A success goes to the view.
     * Any other result has its error code turned into an ErrorResponse by the base class.
     */
    private void handleResult(RequestResult<CouponResult> requestResult) {
        if (requestResult == null) {
            if (mIsViewActive) {
                mViewContract.showCouponLoading(false);
            }
        } else if (requestResult.isSuccess()) {
            handleSuccess(requestResult.result);
        } else {
            ErrorResponse error = createErrorFromCode(requestResult.error);
            handleError(error);
        }
    }

    public CheckInResult getCheckIn() {
        return mCheckInResult;
    }

    private void handleSuccess(CouponResult result) {
        if (mViewContract != null) {
            mViewContract.showCouponLoading(false);
            mViewContract.showCouponSuccess(result);
        }
    }

    private void handleError(ErrorResponse error) {
        if (mViewContract != null) {
            mViewContract.showCouponLoading(false);
            mViewContract.showCouponError(error);
        }
    }

    /**
     * Same routing as handleResult, but for the check-in load and its own loading and error
     * callbacks.
     */
    private void handleCheckInLoadResult(RequestResult<CheckInResult> requestResult) {
        if (requestResult == null) {
            if (mIsViewActive) {
                mViewContract.showCheckInResultLoading(false);
            }
        } else if (requestResult.isSuccess()) {
            handleCheckInLoadSuccess(requestResult.result);
        } else {
            ErrorResponse error = createErrorFromCode(requestResult.error);
            handleCheckInLoadError(error);
        }
    }

    /**
     * The record is stored before the view is told, because the view reacts by calling getCoupon,
     * which reads mCheckInResult.
     */
    private void handleCheckInLoadSuccess(CheckInResult result) {
        mCheckInResult = result;
        mViewContract.showCheckInDetail(mCheckInResult);
    }

    private void handleCheckInLoadError(ErrorResponse error) {
        if (mViewContract != null) {
            mViewContract.showCheckInResultLoading(false);
            mViewContract.showCheckInResultError(error);
        }
    }


    public interface ViewContract {
        void showCouponLoading(boolean isLoading);

        void showCouponError(ErrorResponse error);

        void showCouponSuccess(CouponResult result);

        void showCheckInResultLoading(boolean isLoading);

        void showCheckInResultError(ErrorResponse error);

        void showCheckInDetail(CheckInResult result);
    }

    /**
     * Runs synchronously on the calling thread against the local shift cache, without the
     * schedulers used by the two requests.
     */
    public List<CustomDate> getShiftDates(String   accessToken, String checkInDate) {
        return mCouponRepo.getShiftDates(accessToken, checkInDate);
    }
}
