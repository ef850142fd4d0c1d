/*
 * Loads news snippets for one category, page by page, through INewsRepo, keeps adding them to one
 * list, and drives the ViewContract. loadNews runs each request on the IO scheduler and delivers
 * it on the main thread to handleResult. handleResult either applies the result or, while the view
 * is paused, keeps it in mLastResult until resume. mItems, mParam and mTotal together decide the
 * next page and whether more remains, and reset clears them for a new category. Item clicks and
 * updateState mark snippets read in both the repo and memory, then resend the whole list.
 */
package com.mivania.fifa.presentation.info.news.list;

import com.mivania.fifa.data.api.RequestResult;
import com.mivania.fifa.data.api.response_entity.news.NewsCategory;
import com.mivania.fifa.data.api.response_entity.news.NewsParam;
import com.mivania.fifa.data.api.response_entity.news.NewsSnippet;
import com.mivania.fifa.data.api.response_entity.news.NewsSnippetResult;
import com.mivania.fifa.presentation.base.BasePresenter;
import com.mivania.fifa.presentation.base.ErrorResponse;
import com.mivania.fifa.presentation.info.news.INewsRepo;
import com.mivania.fifa.utils.LogManager;
import com.mivania.fifa.utils.RxSchedulers;

import io.reactivex.observers.DisposableSingleObserver;

import java.util.ArrayList;
import java.util.List;

public class NewsListPresenter extends BasePresenter {

    private static final String TAG = "NewsListPresenter";

    /**
     * Number of snippets asked for in each request.
     */
    private static final int PER_PAGE = 100;

    public interface ViewContract {
        void showLoading(boolean isVisible);
        void showLoadingMore(boolean isVisible);
        void showError(ErrorResponse error);
        void showResult(List<NewsSnippet> filteredList, List<NewsSnippet> allList, int total);
        void openNewsDetail(NewsCategory category, NewsSnippet snippet);
    }

    private INewsRepo mRepo;
    private ViewContract mViewContract;
    private NewsCategory mCategory;
    /**
     * Paging params from the last successful result; null means nothing is loaded yet, so the next
     * request is for page 1.
     */
    private NewsParam mParam;
    private List<NewsSnippet> mItems;
    private int mTotal;
    /**
     * A result that came back while the view was paused, kept until resume delivers it.
     */
    private RequestResult<NewsSnippetResult> mLastResult;

    public NewsListPresenter(RxSchedulers scheduler
            , INewsRepo repo
            , NewsCategory category
            , ViewContract contract) {

        super(scheduler);
        LogManager.printLog(TAG, "new instance", true);

        mViewContract = contract;
        mRepo = repo;
        mCategory = category;
        mItems = new ArrayList<>();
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

    public void reset() {
        mItems.clear();
        mParam = null;
    }

    public void loadNews(NewsCategory category, String token) {
        // A next page is asked for with no category: the stored one stays.
        if (category != null) mCategory = category;

        // Example: after a result whose params.page is 2, the next request asks for page 3.
        int page = (mParam != null) ? mParam.page + 1 : 1;

        // can load data if nothing is loaded yet or some data left from last total
        if(mParam == null || mTotal != mItems.size()) {
            // An empty list gets the full-screen spinner, and a partly filled one gets the footer
            // row.
            if (mItems.isEmpty())
                mViewContract.showLoading(true);
            else
                mViewContract.showLoadingMore(true);

            addTask(mRepo.loadNewsSnippets(token, mCategory != null ? mCategory.id : null, page, PER_PAGE)
                    .subscribeOn(getScheduler().getIOScheduler())
                    .observeOn(getScheduler().getMainThreadScheduler())
                    .subscribeWith(new DisposableSingleObserver<RequestResult<NewsSnippetResult>>() {
                        @Override
                        public void onSuccess(RequestResult<NewsSnippetResult> value) {
                            LogManager.printLog(TAG, "onSuccess", true);
                            handleResult(value);
                        }

                        @Override
                        public void onError(Throwable throwable) {
                            LogManager.printLog(TAG, "onError", true);

                            // A failure becomes an error RequestResult, so it takes the same
                            // paused-or-active path as a success.
                            RequestResult result = new RequestResult<>();
                            result.error = getCodeFromException(throwable);
                            handleResult(result);
                            throwable.printStackTrace();
                        }
                    }));
        }
    }

    /**
     * position must be a valid index into mItems. It comes from an adapter row, and the adapter's
     * list holds the same items in the same order apart from a trailing footer.
     */
    public void onItemClick(int position) {
        NewsSnippet item = mItems.get(position);
        mRepo.setNewsState(item.id);
        item.isRead = true;

        // Resends the full list so the unread marker hides at once, then asks the view to open the
        // detail screen.
        mViewContract.showResult(mItems, new ArrayList<NewsSnippet>(), mTotal);
        mViewContract.openNewsDetail(mCategory, mItems.get(position));
    }

    public void updateState(String newsId) {
        for(NewsSnippet item : mItems) {
            // Stops at the first matching id; if no item matches, nothing is marked or redrawn.
            if(item.id.equals(newsId)) {
                mRepo.setNewsState(item.id);
                item.isRead = true;

                mViewContract.showResult(mItems, new ArrayList<NewsSnippet>(), mTotal);
                break;
            }
        }
    }

    //////////////////////////////////////////////////////////////
    //
    // handle result from RxJava
    //
    private void handleResult(RequestResult<NewsSnippetResult> result) {

        if (result == null) {
            if(mViewContract != null && !mIsViewActive)
                mViewContract.showLoading(false);
        } else {

            // While paused, the result is only stored, replacing any earlier stored one; resume
            // applies it and then clears it.
            if (!mIsViewActive) {
                mLastResult = result;
            } else {

                if (result.isSuccess()) {
                    handleSuccess(result.result);
                } else {
                    handleError(createErrorFromCode(result.error));
                }

                mLastResult = null;
            }
        }
    }

    //////////////////////////////////////////////////////////////
    //
    // handle errors
    //
    private void handleError(ErrorResponse response) {
        if (mViewContract != null) {
            mViewContract.showLoading(false);
            mViewContract.showLoadingMore(false);
            mViewContract.showError(response);
        }
    }

    //////////////////////////////////////////////////////////////
    //
    // handle success result
    //
    private void handleSuccess(NewsSnippetResult result) {
        if (mViewContract != null) {

            // allCount becomes the total that loadNews compares with the loaded count; new
            // snippets are appended, not substituted.
            mTotal = result.allCount;
            mParam = result.params;
            mItems.addAll(result.news);

            mViewContract.showLoading(false);
            // Hides the footer before showResult, so the adapter's list is replaced without a
            // trailing null.
            mViewContract.showLoadingMore(false);
            mViewContract.showResult(mItems, result.news, mTotal);
        }
    }
}
