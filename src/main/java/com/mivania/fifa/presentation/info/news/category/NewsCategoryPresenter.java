/*
 * Loads the news categories through the repository on the IO scheduler and handles the reply on
 * the main thread, feeding both success and failure through handleResult. Delivery is gated by
 * mIsViewActive: a reply that arrives while paused is parked in mLastResult and replayed by
 * resume(). Successful categories are copied into mItems, which the view displays and onItemClick
 * indexes to open a news list. destroy() stops delivery, calls cancelTasks and drops the view
 * reference.
 */
package com.mivania.fifa.presentation.info.news.category;

import com.mivania.fifa.data.api.RequestResult;
import com.mivania.fifa.data.api.response_entity.news.NewsCategory;
import com.mivania.fifa.data.api.response_entity.news.NewsCategoryResult;
import com.mivania.fifa.presentation.base.BasePresenter;
import com.mivania.fifa.presentation.base.ErrorResponse;
import com.mivania.fifa.presentation.info.news.INewsRepo;
import com.mivania.fifa.utils.LogManager;
import com.mivania.fifa.utils.RxSchedulers;

import io.reactivex.Single;
import io.reactivex.observers.DisposableSingleObserver;

import java.util.ArrayList;
import java.util.List;

public class NewsCategoryPresenter extends BasePresenter {

    private static final String TAG = "NewsCategoryPresenter";

    /**
     * Holds at most one undelivered result; a newer reply received while paused overwrites the
     * older one.
     */
    private RequestResult<NewsCategoryResult> mLastResult;
    private ViewContract mViewContract;

    private INewsRepo mRepo;
    /**
     * The same list instance is refilled on each success and handed to the view.
     */
    private List<NewsCategory> mItems;

    // ------------------------------------ common presenter methods ---------------------------------

    public NewsCategoryPresenter(RxSchedulers scheduler, INewsRepo repo, ViewContract contract) {
        super(scheduler);
        LogManager.printLog(TAG, "new instance", true);
        mViewContract = contract;
        mRepo = repo;
        mItems = new ArrayList<>();
    }

    @Override
    public void resume() {
        LogManager.printLog(TAG, "resume", true);
        // The flag must be set before replaying, or handleResult would only park the result again.
        mIsViewActive = true;
        // A null mLastResult means nothing is waiting, and handleResult returns at once.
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
        // handleSuccess and handleError check for null, so replies arriving after destroy reach no
        // view.
        mViewContract = null;
    }

    // ------------------------------------ data loading methods ---------------------------------

    public void loadCategories(String token) {
        // Uses the view directly, so this must be called while the view contract is still set,
        // before destroy().
        mViewContract.showLoading(true);

        // subscribeOn keeps the network call off the main thread and observeOn brings the reply
        // back to it, since handleResult updates views.
        Single<RequestResult<NewsCategoryResult>> request =
                mRepo.loadNewsCategory(token)
                        .subscribeOn(getScheduler().getIOScheduler())
                        .observeOn(getScheduler().getMainThreadScheduler());

        addTask(request.subscribeWith(new DisposableSingleObserver<RequestResult<NewsCategoryResult>>() {
            @Override
            public void onSuccess(RequestResult<NewsCategoryResult> result) {
                LogManager.printLog(TAG, "onSuccess", true);
                handleResult(result);
            }

            @Override
            public void onError(Throwable e) {
                LogManager.printLog(TAG, "onError", true);
                // Wrapping the exception's code in a RequestResult sends failures through the same
                // path as server errors, including being held while paused.
                RequestResult<NewsCategoryResult> result = new RequestResult<>();
                result.error = getCodeFromException(e);
                handleResult(result);
                e.printStackTrace();
            }
        }));
    }

    // ----------------------------------- presentation layer methods --------------------------------

    public void onItemClick(int position) {
        // position must be within mItems, which is empty until the first successful load.
        mViewContract.openNewsList(mItems.get(position), mItems);
    }

    // -------------------------------------- private methods ----------------------------------------

    // Delivers the result now if the view is active, otherwise keeps it until resume()
    private void handleResult(RequestResult<NewsCategoryResult> result) {
        // A null result is only possible from resume() with nothing pending.
        if (result == null) return;
        if (!mIsViewActive) {
            // For example, a reply after pause() is stored here, and the next resume() shows it
            // and clears the slot.
            mLastResult = result;
            return;
        }

        if (result.isSuccess()) handleSuccess(result.result);
        else handleError(createErrorFromCode(result.error));
        // Cleared after delivery so a later resume() does not show the same result again.
        mLastResult = null;
    }

    private void handleSuccess(NewsCategoryResult result) {
        if (mViewContract != null) {
            // Clearing before addAll replaces the previous categories instead of appending to
            // them.
            mItems.clear();
            mItems.addAll(result.categories);

            mViewContract.showLoading(false);
            mViewContract.showResult(mItems);
        }
    }

    private void handleError(ErrorResponse error) {
        if (mViewContract != null) {
            mViewContract.showLoading(false);
            mViewContract.showError(error);
        }
    }

    /**
     * Implemented by the fragment; every call is made on the main thread.
     */
    public interface ViewContract {
        void showLoading(boolean isShow);

        void showError(ErrorResponse error);

        void showResult(List<NewsCategory> result);

        void openNewsList(NewsCategory category, List<NewsCategory> newsCategories);
    }
}
