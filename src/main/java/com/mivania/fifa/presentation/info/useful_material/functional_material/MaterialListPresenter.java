/*
 * Loads material snippets from INewsRepo page by page, on the IO scheduler, and handles each
 * result on the main thread. It keeps the accumulated list, the server's total count and the last
 * page params. A result that arrives while the view is inactive is stored in mLastResult and
 * replayed by resume(). mItems is shared with the view through showResult, and clicks and
 * read-status updates are resolved against it, so view positions index it directly.
 */
package com.mivania.fifa.presentation.info.useful_material.functional_material;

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

public class MaterialListPresenter extends BasePresenter {

    public interface ViewContract {
        void showLoading(boolean show);

        void showLoadingMore(boolean show);

        void showError(ErrorResponse error);

        void showResult(List<NewsSnippet> totalItems, List<NewsSnippet> newItems, int total);

        void openNewsDetail(NewsCategory category, NewsSnippet snippet);
    }

    private static final String TAG = "MaterialListPresenter";
    /**
     * Page size sent to the repository. For a total of 250 items, three loads are needed: 100, 100
     * and 50.
     */
    private static final int PER_PAGE = 100;

    /**
     * The server's total from the last success, compared with mItems.size() to decide that paging
     * is finished.
     */
    private int mTotal;
    /**
     * Params of the last successful page. It stays null until the first success, so the next
     * request is page 1.
     */
    private NewsParam mParam;

    /**
     * A result waiting for the view to become active again, or null when nothing is pending.
     */
    private RequestResult<NewsSnippetResult> mLastResult;
    private List<NewsSnippet> mItems;

    private INewsRepo mRepo;
    private ViewContract mViewContract;

    public MaterialListPresenter(RxSchedulers schedulers,
                                 INewsRepo repo,
                                 ViewContract viewContract) {
        super(schedulers);
        LogManager.printLog(TAG, "new instance", true);
        mViewContract = viewContract;
        mRepo = repo;
        mItems = new ArrayList<>();
    }

    @Override
    public void resume() {
        LogManager.printLog(TAG, "resume", true);
        mIsViewActive = true;
        // Delivers a held result. With nothing pending, the null branch in handleResult leaves an
        // active view unchanged.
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
        // From here on, handleSuccess and handleError skip the view because mViewContract is null.
        mViewContract = null;
    }

    public void loadNews(String authToken) {
        // The next page follows the last page that succeeded. If the last params said page 2, this
        // call requests page 3.
        int page = mParam != null ? mParam.page + 1 : 1;

        // All items have already been loaded
        if (mParam != null && mTotal == mItems.size()) {
            return;
        }

        // An empty list means this is the first load, so the full spinner is shown. Otherwise the
        // load-more indicator is shown.
        if (mItems.isEmpty()) {
            mViewContract.showLoading(true);
        } else {
            mViewContract.showLoadingMore(true);
        }

        // The request runs on the IO scheduler and delivers on the main thread. It is registered
        // with addTask so cancelTasks can stop it.
        addTask(mRepo.loadMaterialSnippets(authToken, null, page, PER_PAGE)
                .subscribeOn(getScheduler().getIOScheduler())
                .observeOn(getScheduler().getMainThreadScheduler())
                .subscribeWith(new DisposableSingleObserver<RequestResult<NewsSnippetResult>>() {
                    @Override
                    public void onSuccess(RequestResult<NewsSnippetResult> result) {
                        LogManager.printLog(TAG, "onSuccess", true);
                        handleResult(result);
                    }

                    @Override
                    public void onError(Throwable e) {
                        LogManager.printLog(TAG, "onError", true);
                        // A failure is wrapped in a RequestResult carrying an error code, so it
                        // takes the same path as a failed response, including being held while
                        // paused.
                        RequestResult<NewsSnippetResult> result = new RequestResult<>();
                        result.error = getCodeFromException(e);
                        handleResult(result);
                        e.printStackTrace();
                    }
                }));
    }

    public void onItemClick(int position) {
        // The position must be inside mItems. The snippet is marked read both locally and in the
        // repository. The whole list is then sent again with an empty new-items list, so the view
        // redraws the read state without appending rows.
        NewsSnippet snippet = mItems.get(position);
        snippet.isRead = true;
        mRepo.setNewsState(snippet.id);
        mViewContract.showResult(mItems, new ArrayList<>(), mTotal);
        mViewContract.openNewsDetail(null, mItems.get(position));
    }

    public void updateStatus(String newsId) {
        // A linear search that acts on the first snippet with a matching id. If no snippet
        // matches, nothing changes.
        for (NewsSnippet snippet : mItems) {
            if (snippet.id.equals(newsId)) {
                mRepo.setNewsState(snippet.id);
                snippet.isRead = true;
                mViewContract.showResult(mItems, new ArrayList<>(), mTotal);
                return;
            }
        }
    }

    private void handleResult(RequestResult<NewsSnippetResult> result) {
        if (result == null) {
            // With no result to deliver, the spinner is turned off only when a view exists but is
            // inactive.
            if (mViewContract != null && !mIsViewActive) {
                mViewContract.showLoading(false);
                return;
            }
            return;
        }

        // Keep the result until the view becomes active again
        if (!mIsViewActive) {
            mLastResult = result;
            return;
        }

        if (result.isSuccess()) {
            handleSuccess(result.result);
        } else {
            handleError(createErrorFromCode(result.error));
        }
        // Cleared after delivery so the next resume() does not show the same result twice.
        mLastResult = null;
    }

    private void handleError(ErrorResponse error) {
        if (mViewContract != null) {
            mViewContract.showLoading(false);
            mViewContract.showLoadingMore(false);
            mViewContract.showError(error);
        }
    }

    /**
     * If no view is attached, the page is dropped and mParam is not advanced, so the next load
     * asks for the same page again.
     */
    private void handleSuccess(NewsSnippetResult result) {
        if (mViewContract != null) {
            mTotal = result.allCount;
            mParam = result.params;
            mItems.addAll(result.news);
            mViewContract.showLoading(false);
            // Sends the whole accumulated list, which is the same list object every time, together
            // with only the page that just arrived.
            mViewContract.showResult(mItems, result.news, mTotal);
        }
    }

}
