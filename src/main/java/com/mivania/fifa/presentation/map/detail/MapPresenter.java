/*
 * Loads a location's markers through IMapRepo on the IO scheduler and delivers them on the main
 * thread to the view contract. Delivery is gated by mIsViewActive from BasePresenter: while
 * paused, the latest result is held in mLastResult and replayed by resume. destroy cancels pending
 * tasks and drops the view, so loadMapMarkers must not be called after it.
 */
package com.mivania.fifa.presentation.map.detail;

import com.mivania.fifa.data.api.RequestResult;
import com.mivania.fifa.data.api.response_entity.MapMarkersResult;
import com.mivania.fifa.presentation.base.BasePresenter;
import com.mivania.fifa.presentation.base.ErrorResponse;
import com.mivania.fifa.presentation.map.IMapRepo;
import com.mivania.fifa.utils.LogManager;
import com.mivania.fifa.utils.RxSchedulers;

import io.reactivex.observers.DisposableSingleObserver;

import java.util.ArrayList;
import java.util.List;

public class MapPresenter extends BasePresenter {

    private static final String TAG = "MapPresenter";

    private IMapRepo mRepo;
    private ViewContract mViewContract;
    /**
     * Holds at most one undelivered result; a newer one overwrites it.
     */
    private RequestResult<MapMarkersResult> mLastResult;
    /**
     * Cleared and refilled on each success; the view receives this same list instance.
     */
    private List<MapMarkersResult.Marker> mItems;

    public MapPresenter(RxSchedulers scheduler,
                        IMapRepo repo,
                        ViewContract viewContract) {
        super(scheduler);
        LogManager.printLog(TAG, "new instance", true);
        this.mViewContract = viewContract;
        this.mRepo = repo;
        this.mItems = new ArrayList<>();
    }

    @Override
    public void resume() {
        LogManager.printLog(TAG, "resume", true);

        mIsViewActive = true;
        // Replays a result held while paused; if none is held, only hides the loading state.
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
        this.mViewContract = null;
    }

    public void loadMapMarkers(String locationId) {
        // mViewContract must be non-null, so this must not be called after destroy.
        mViewContract.showLoading(true);

        addTask(mRepo.getMarkers(locationId)
                .subscribeOn(getScheduler().getIOScheduler())
                .observeOn(getScheduler().getMainThreadScheduler())
                .subscribeWith(new DisposableSingleObserver<RequestResult<MapMarkersResult>>() {
                    @Override
                    public void onSuccess(RequestResult<MapMarkersResult> result) {
                        LogManager.printLog(TAG, "onSuccess", true);
                        handleResult(result);
                    }

                    @Override
                    public void onError(Throwable e) {
                        LogManager.printLog(TAG, "onError", true);

                        RequestResult<MapMarkersResult> apiResponse = new RequestResult<>();
                        // A failure becomes a RequestResult carrying an error code, so success and
                        // failure share handleResult, including being held while paused.
                        apiResponse.error = getCodeFromException(e);

                        handleResult(apiResponse);
                        e.printStackTrace();
                    }
                }));
    }

    private void handleResult(RequestResult<MapMarkersResult> result) {
        if (result == null) {
            if (mIsViewActive && mViewContract != null) {
                mViewContract.showLoading(false);
            }

            return;
        }

        // Paused: keep the result for resume instead of touching the view.
        if (!mIsViewActive) {
            this.mLastResult = result;
            return;
        }

        if (result.isSuccess()) {
            handleSuccess(result.result);
        } else {
            handleError(createErrorFromCode(result.error));
        }

        // Cleared after delivery so the next resume does not deliver it again.
        mLastResult = null;
    }

    private void handleError(ErrorResponse error) {
        mViewContract.showLoading(false);
        mViewContract.showError(error);
    }

    private void handleSuccess(MapMarkersResult data) {
        mItems.clear();
        // data.points must be non-null.
        mItems.addAll(data.points);

        mViewContract.showLoading(false);
        mViewContract.showResult(mItems);
    }

    public interface ViewContract {

        void showLoading(boolean show);

        void showError(ErrorResponse error);

        void showResult(List<MapMarkersResult.Marker> items);
    }
}
