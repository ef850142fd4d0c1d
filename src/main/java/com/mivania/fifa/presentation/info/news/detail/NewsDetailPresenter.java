/*
 * Loads the detail of one news item or material through INewsRepo on the IO scheduler and delivers
 * it on the main thread to a ViewContract. Results are delivered only while the view is active; a
 * result that arrives while paused is kept in mLastResult and replayed by resume. Stream errors
 * are turned into a RequestResult carrying an error code, so success and failure both go through
 * handleResult. The loaded News is kept so that block clicks can be resolved by index.
 */
package com.mivania.fifa.presentation.info.news.detail;

import com.mivania.fifa.data.api.RequestResult;
import com.mivania.fifa.data.api.response_entity.news.News;
import com.mivania.fifa.data.api.response_entity.news.NewsBlock;
import com.mivania.fifa.data.api.response_entity.news.NewsDetailResult;
import com.mivania.fifa.presentation.base.BasePresenter;
import com.mivania.fifa.presentation.base.ErrorResponse;
import com.mivania.fifa.presentation.info.news.INewsRepo;
import com.mivania.fifa.utils.LogManager;
import com.mivania.fifa.utils.RxSchedulers;

import io.reactivex.observers.DisposableSingleObserver;

public class NewsDetailPresenter extends BasePresenter {
    private static final String TAG = "NewsDetailPresenter";

    private INewsRepo mRepo;
    private ViewContract mViewContract;
    /**
     * Holds at most one undelivered result and is cleared after delivery, so a later resume does
     * not show the same result twice.
     */
    private RequestResult<NewsDetailResult> mLastResult;

    /**
     * Set only on success; onItemClick resolves block indexes against it.
     */
    private News mNews;

    public interface ViewContract {
        void showLoading(boolean enable);
        void showError(ErrorResponse errorResponse);
        void showResult(News news);
        void openNewsDetail(NewsBlock block);
    }

    public NewsDetailPresenter(RxSchedulers rxSchedulers, INewsRepo repo, ViewContract viewContract) {
        super(rxSchedulers);
        LogManager.printLog(TAG, "new instance", true);
        mRepo = repo;
        mViewContract = viewContract;
    }

    @Override
    public void resume() {
        LogManager.printLog(TAG, "resume", true);
        // The view is marked active before the replay, because handleResult would otherwise park
        // the result again.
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
        // Pending requests are cancelled before the view reference is dropped, and handleError and
        // handleSuccess check for a null view, so they do nothing after this.
        cancelTasks();
        mViewContract = null;
    }

    public void loadNews(String token, String newsId, boolean isMaterial) {
        mViewContract.showLoading(true);
        // The flag only picks the repository call: both branches share the same scheduling and
        // result handling, and the early return stops the news request from also running.
        if (isMaterial) {
            addTask(mRepo.loadMaterialDetail(token, newsId)
                    .subscribeOn(getScheduler().getIOScheduler())
                    .observeOn(getScheduler().getMainThreadScheduler())
                    .subscribeWith(new DisposableSingleObserver<RequestResult<NewsDetailResult>>() {
                        @Override
                        public void onSuccess(RequestResult<NewsDetailResult> result) {
                            LogManager.printLog(TAG, "onSuccess", true);
                            handleResult(result);
                        }

                        @Override
                        public void onError(Throwable e) {
                            LogManager.printLog(TAG, "onError", true);
                            // The exception is mapped to an error code and wrapped in an empty
                            // RequestResult, so it follows the same path as a failed response.
                            RequestResult<NewsDetailResult> result = new RequestResult<>();
                            result.error = getCodeFromException(e);
                            handleResult(result);
                            e.printStackTrace();
                        }
                    }));
            return;
        }
        addTask(mRepo.loadNewsDetail(token, newsId)
                .subscribeOn(getScheduler().getIOScheduler())
                .observeOn(getScheduler().getMainThreadScheduler())
                .subscribeWith(new DisposableSingleObserver<RequestResult<NewsDetailResult>>() {
                    @Override
                    public void onSuccess(RequestResult<NewsDetailResult> result) {
                        LogManager.printLog(TAG, "onSuccess", true);
                        handleResult(result);
                    }

                    @Override
                    public void onError(Throwable e) {
                        LogManager.printLog(TAG, "onError", true);
                        RequestResult<NewsDetailResult> result = new RequestResult<>();
                        result.error = getCodeFromException(e);
                        handleResult(result);
                        e.printStackTrace();
                    }
                }));
    }

    public void onItemClick(int position) {
        // Nothing happens before a successful load or when the item has no blocks; the index comes
        // from the adapter and is expected to lie within the block list.
        if (mNews == null || mNews.blocks == null || mNews.blocks.isEmpty()) {return;}
        NewsBlock block = mNews.blocks.get(position);
        mViewContract.openNewsDetail(block);
    }

    private void handleResult(RequestResult<NewsDetailResult> result) {
        // A null result means nothing was pending, as on a resume with no parked result; the
        // spinner is cleared here only while the view is inactive.
        if (result == null) {
            if (mViewContract != null && !mIsViewActive) {
                mViewContract.showLoading(false);
            }
            return;
        }
        // When the view is inactive, the result is parked, replacing any earlier one, and resume
        // delivers it later.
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

    private void handleError(ErrorResponse error) {
        if (mViewContract != null) {
            mViewContract.showLoading(false);
            mViewContract.showError(error);
        }
    }

    private void handleSuccess(NewsDetailResult result) {
        if (mViewContract != null) {
            mNews = result.news;
            // The loaded item's id is passed to the repository's setNewsState before the view is
            // updated.
            mRepo.setNewsState(result.news.id);
            mViewContract.showLoading(false);
            mViewContract.showResult(mNews);
        }
    }
}
