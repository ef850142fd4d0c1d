/*
 * Sends one push request for the fragment and routes its outcome back through ViewContract, while
 * keeping the chosen sticker id. sendMessage builds a CreatePush from the draft and the filter
 * ids, runs it on the IO scheduler and delivers the result on the main thread to handleResult. A
 * result that arrives while the view is paused is held in mResult and replayed by resume. destroy
 * cancels tasks and drops the view. addSticker and removeSticker update the stored id, which the
 * next sendMessage attaches.
 */
package com.mivania.fifa.presentation.notifications.send_push;

import android.support.annotation.NonNull;

import com.mivania.fifa.data.api.RequestResult;
import com.mivania.fifa.data.api.request_entity.CreatePush;
import com.mivania.fifa.data.api.response_entity.Push;
import com.mivania.fifa.presentation.base.BasePresenter;
import com.mivania.fifa.presentation.base.ErrorResponse;
import com.mivania.fifa.presentation.notifications.IPushRepo;
import com.mivania.fifa.presentation.notifications.stickers.Sticker;
import com.mivania.fifa.utils.LogManager;
import com.mivania.fifa.utils.RxSchedulers;
import com.mivania.fifa.utils.StickerUtils;

import io.reactivex.observers.DisposableSingleObserver;

/**
 * Presenter for a SendPushFragment
 */

public class SendPushPresenter extends BasePresenter {

    private static final String TAG = "SendPushPresenter";

    private IPushRepo mRepo;

    private ViewContract mViewContract;
    /**
     * Holds at most one undelivered result; a newer result that arrives while paused replaces it.
     */
    private RequestResult<Push> mResult;
    /**
     * Null means no sticker; sendMessage copies whatever value is set at call time.
     */
    private String mStickerId;

    public SendPushPresenter(@NonNull RxSchedulers scheduler,
                             @NonNull IPushRepo repo,
                             @NonNull ViewContract viewContract) {
        super(scheduler);
        LogManager.printLog(TAG, "new instance", true);
        mRepo = repo;
        mViewContract = viewContract;
    }

    @Override
    public void resume() {
        LogManager.printLog(TAG, "resume", true);
        mIsViewActive = true;
        // Replays a result that arrived while paused. If nothing is held, the call does nothing,
        // because the view is already marked active.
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
        // From here on, a non-null result reaching handleResult is only stored, since the view
        // flag is false.
        mViewContract = null;
    }

    public void sendMessage(String token,
                            String message,
                            String volunteerIds,
                            String venueIds,
                            String shiftIds,
                            String functionIds) {
        // Loading is switched off only in handleSuccess or handleError, so it stays on while the
        // view is paused with a result held.
        mViewContract.showLoading(true);
        CreatePush push = new CreatePush();
        push.functionalAreaId = functionIds;
        // Shift ids are sent in the location id field. The title is a fixed string, and the text
        // is the draft the fragment already trimmed.
        push.locationId = shiftIds;
        push.venueId = venueIds;
        push.volunteerId = volunteerIds;
        push.title = "Push from Manager";
        push.text = message;
        push.token = token;
        push.stickerId = mStickerId;
        // The subscription is registered through addTask, and destroy calls cancelTasks. observeOn
        // delivers both callbacks on the main thread, where the view is updated.
        addTask(mRepo
                .sendPush(push)
                .subscribeOn(getScheduler()
                        .getIOScheduler())
                .observeOn(getScheduler()
                        .getMainThreadScheduler())
                .subscribeWith(new DisposableSingleObserver<RequestResult<Push>>() {
                    @Override
                    public void onSuccess(RequestResult<Push> data) {
                        LogManager.printLog(TAG, "onSuccess", true);
                        handleResult(data);
                    }

                    @Override
                    public void onError(Throwable e) {
                        LogManager.printLog(TAG, "onError", true);
                        // A failure becomes a RequestResult that carries an error code, so it
                        // follows the same paused or active path as a success.
                        RequestResult<Push> errorResult = new RequestResult<>();
                        errorResult.error = getCodeFromException(e);
                        handleResult(errorResult);
                        e.printStackTrace();
                    }
                }));
    }

    public void addSticker(String stickerId) {
        Sticker sticker = StickerUtils.getSticker(stickerId);
        // An id that StickerUtils cannot resolve is ignored, which leaves any earlier sticker in
        // place.
        if (sticker == null) return;
        mStickerId = stickerId;
        mViewContract.showSticker(sticker);
    }

    public void removeSticker() {
        mStickerId = null;
        mViewContract.removeSticker();
    }

    /**
     * Handle result received from the data source
     *
     * @param result received
     */
    private void handleResult(RequestResult<Push> result) {
        // A null result means nothing is pending.
        if (result == null) {
            if (mViewContract != null)
                if (!mIsViewActive) mViewContract.showLoading(false);
            return;
        }
        // While the view is paused, the result is stored instead of shown.
        if (!mIsViewActive) {
            mResult = result;
            return;
        }
        if (result.isSuccess()) {
            handleSuccess(result.result);
        } else {
            handleError(createErrorFromCode(result.error));
        }
        // Cleared after delivery so that a later resume does not show the same result again.
        mResult = null;
    }

    /**
     * Handle error received
     *
     * @param response describing the error
     */
    private void handleError(ErrorResponse response) {
        mViewContract.showLoading(false);
        mViewContract.showError(response);
    }

    /**
     * Handle when the response was received
     *
     * @param push received from the data source
     */
    private void handleSuccess(Push push) {
        mViewContract.showLoading(false);
        mViewContract.showResult(push);
    }

    /**
     * Implemented by the screen; request outcomes reach it on the main thread.
     */
    public interface ViewContract {

        void showLoading(boolean active);

        void showError(ErrorResponse errorResponse);

        void showResult(Push push);

        void showSticker(Sticker sticker);

        void removeSticker();
    }
}
