/*
 * Loads the video list from an IVideoRepo off the main thread and hands it to a ViewContract,
 * holding results back while the view is inactive. The fragment drives it: load starts the
 * request, resume replays a stored result, pause marks the view inactive, and destroy cancels the
 * request and drops the view. On success the list is filtered by locale and kept in mItems, the
 * list that click positions index into.
 */
package com.mivania.fifa.presentation.info.useful_material.code_of_conduct;

import com.mivania.fifa.data.api.RequestResult;
import com.mivania.fifa.presentation.base.BasePresenter;
import com.mivania.fifa.presentation.base.ErrorResponse;
import com.mivania.fifa.presentation.info.useful_material.code_of_conduct.model.VideoItem;
import com.mivania.fifa.utils.LocaleController;
import com.mivania.fifa.utils.LogManager;
import com.mivania.fifa.utils.RxSchedulers;

import io.reactivex.observers.DisposableSingleObserver;

import java.util.ArrayList;
import java.util.List;

public class VideoListPresenter extends BasePresenter {

    private static final String TAG = "VideoListPresenter";

    private ViewContract mViewContract;
    private IVideoRepo mRepo;
    private LocaleController mLocaleController;

    /**
     * A result that arrived while the view was inactive; null once it has been delivered.
     */
    private RequestResult<List<VideoItem>> mLastResult;
    private List<VideoItem> mItems;

    public VideoListPresenter(RxSchedulers scheduler, IVideoRepo repo, LocaleController localeController, ViewContract view) {
        super(scheduler);

        LogManager.printLog(TAG, "new instance", true);
        mRepo = repo;
        mViewContract = view;
        mItems = new ArrayList<>();
        mLocaleController = localeController;
    }

    @Override
    public void resume() {
        LogManager.printLog(TAG, "resume", true);
        mIsViewActive = true;
        // Replays a stored result, for example one that finished loading while paused; with
        // nothing stored, handleResult takes its null branch.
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
        // Cancelling the tasks added by load keeps a late response from reaching the view after it
        // is cleared.
        cancelTasks();
        mViewContract = null;
    }

    public void load() {
        mViewContract.showLoading(true);
        // The repo runs on the IO scheduler and the callbacks on the main thread; addTask
        // registers the subscription so cancelTasks can dispose it.
        addTask(mRepo.loadVideo()
                .subscribeOn(getScheduler().getIOScheduler())
                .observeOn(getScheduler().getMainThreadScheduler())
                .subscribeWith(new DisposableSingleObserver<RequestResult<List<VideoItem>>>() {
                    @Override
                    public void onSuccess(RequestResult<List<VideoItem>> result) {
                        LogManager.printLog(TAG, "onSuccess", true);
                        handleResult(result);
                    }

                    @Override
                    public void onError(Throwable e) {
                        LogManager.printLog(TAG, "onError", true);
                        // A failure becomes an error-only result, so it follows the same inactive
                        // or active path as a success.
                        RequestResult<List<VideoItem>> result = new RequestResult<>();
                        result.error = getCodeFromException(e);
                        handleResult(result);
                        e.printStackTrace();
                    }
                }));
    }

    public void onItemClick(int position) {
        // The position must be within mItems. The flag is set on the VideoItem the adapter also
        // holds, so the re-render below drops its unwatched marker.
        VideoItem item = mItems.get(position);
        item.isWatched = true;

        mViewContract.showResult(mItems);
        mRepo.setVideoStatus(item.url);

        mViewContract.openVideo(item);
    }

    private void handleResult(RequestResult<List<VideoItem>> result) {
        if (result == null) {
            if (mViewContract != null && !mIsViewActive) {
                mViewContract.showLoading(false);
            }
            return;
        }

        // Example: a response arriving after pause is stored here; the next resume passes it back
        // in while active, so it is shown and cleared.
        if (!mIsViewActive) {
            // store result to handle it on view resume
            mLastResult = result;
            return;
        }

        if (result.isSuccess()) {
            handleSuccess(result.result);
        } else {
            handleError(createErrorFromCode(result.error));
        }

        // Cleared so a later resume does not show the same result twice.
        mLastResult = null;
    }

    private void handleError(ErrorResponse error) {
        if (mViewContract != null) {
            mViewContract.showLoading(false);
            mViewContract.showError(error);
        }
    }

    private void handleSuccess(List<VideoItem> items) {
        if (mViewContract != null) {
            mItems.clear();
            mItems.addAll(items);
            mViewContract.showLoading(false);
            // The filtered list replaces mItems, so adapter positions refer to the filtered list.
            mItems = mLocaleController.filterByLocale(mItems);
            mViewContract.showResult(mItems);
        }
    }

    public interface ViewContract {
        void showError(ErrorResponse error);

        void showLoading(boolean loading);

        void showResult(List<VideoItem> items);

        void openVideo(VideoItem item);
    }
}
