/*
 * Loads the phrasebook through the repository, keeps the full list, and derives the visible list
 * from the selected category filters and a search string. Loading runs on the IO scheduler and
 * results come back on the main thread into handleResult. That method delivers a result at once
 * while the view is active and otherwise parks the latest one until resume. Searching and applying
 * filters recompute the visible list from the full list and push it to the view with a
 * comma-joined label of the selected filters. Item clicks index into the same visible list that
 * the view mirrors.
 */
package com.mivania.fifa.presentation.phrasebook.list;

import com.mivania.fifa.data.api.RequestResult;
import com.mivania.fifa.data.api.response_entity.phrasebook.PhraseBookResult;
import com.mivania.fifa.presentation.base.BasePresenter;
import com.mivania.fifa.presentation.base.ErrorResponse;
import com.mivania.fifa.presentation.phrasebook.model.Phrase;
import com.mivania.fifa.utils.LogManager;
import com.mivania.fifa.utils.RxSchedulers;

import io.reactivex.observers.DisposableSingleObserver;

import java.util.ArrayList;
import java.util.List;

public class PhrasebookListPresenter extends BasePresenter {

    private final static String TAG = "PhrasebookListPresenter";

    public interface ViewContract {
        void showLoading(boolean isShown);
        void showError(ErrorResponse error);
        void showResult(String filter, String search, List<Phrase> data);
        void openDetailPage(int position, Phrase model);
        void openFilterPage(List<String> filterList, List<String> selectedFilters);
    }

    private IPhraseRepo mRepo;
    private ViewContract mViewContract;

    /**
     * Holds at most one undelivered result, kept while the view is inactive. A newer result
     * replaces it, and it is cleared after delivery so resume does not show it twice.
     */
    private RequestResult<PhraseBookResult> mLastResult;

    /**
     * Full list from the last successful load, the source that every filter and search starts
     * from.
     */
    private List<Phrase> mItems;
    /**
     * The subset currently shown. The same instance is passed to the view each time, and the
     * adapter copies it.
     */
    private List<Phrase> mFilteredItems;
    private List<String> mFilters;
    private List<String> mSelectedFilters;
    private String mSearchStr;

    public PhrasebookListPresenter(RxSchedulers scheduler,
                                   IPhraseRepo repo,
                                   ViewContract view) {
        super(scheduler);
        LogManager.printLog(TAG, "new instance", true);

        mRepo = repo;
        mViewContract = view;

        mItems = new ArrayList<>();
        mFilteredItems = new ArrayList<>();
        mFilters = new ArrayList<>();

        mSearchStr = "";

        mSelectedFilters = new ArrayList<>();
    }

    @Override
    public void resume() {
        LogManager.printLog(TAG, "resume", true);
        mIsViewActive = true;
        // Replays a result that came in while paused; handleResult ignores a null here.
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
        // Disposing the load stops its callbacks, and clearing the view turns handleSuccess and
        // handleError into no-ops for anything still queued.
        cancelTasks();
        mViewContract = null;
    }

    /*presenter logic*/

    public void load() {
        // The view is used here without a check, so load must run before destroy. The spinner is
        // hidden again in handleSuccess or handleError.
        mViewContract.showLoading(true);

        addTask(
                mRepo.loadPhrasebook()
                .subscribeOn(getScheduler().getIOScheduler())
                .observeOn(getScheduler().getMainThreadScheduler())
                .subscribeWith(new DisposableSingleObserver<RequestResult<PhraseBookResult>>() {
                    @Override
                    public void onSuccess(RequestResult<PhraseBookResult> result) {
                        LogManager.printLog(TAG, "onSuccess", true);

                        handleResult(result);
                    }

                    @Override
                    public void onError(Throwable e) {
                        LogManager.printLog(TAG, "onError", true);
                        RequestResult<PhraseBookResult> result = new RequestResult<>();
                        // A thrown exception becomes an error-code result, so failures take the
                        // same path as an unsuccessful response.
                        result.error = getCodeFromException(e);

                        handleResult(result);
                        e.printStackTrace();
                    }
                })
        );
    }

    public void applyFilters(List<String> filters) {
        mSelectedFilters.clear();
        mSelectedFilters.addAll(filters);

        // Reruns the current search so the new filters and the existing query apply together.
        search(mSearchStr);
    }

    public void search(String text) {
        mSearchStr = text;
        filter(mSearchStr, mSelectedFilters);

        //composite filter string
        StringBuilder sb = new StringBuilder();
        for (String title : mSelectedFilters) {
            sb.append(title).append(",");
        }

        // Drops the trailing comma. For example, selected ["Food", "Travel"] builds "Food,Travel,"
        // and becomes "Food,Travel"; with no filters the label is empty.
        if (!sb.toString().isEmpty() && sb.toString().charAt(sb.toString().length() - 1) == ',') {
            sb.deleteCharAt(sb.toString().length() - 1);
        }

        // The list is recomputed even without a view, so the state stays current for the next
        // result shown.
        if (mViewContract == null) {
            return;
        }

        mViewContract.showResult(
                sb.toString(),
                mSearchStr,
                mFilteredItems);
    }

    public void onFilterClick() {
        mViewContract.openFilterPage(mFilters, mSelectedFilters);
    }

    public void onItemClick(int position) {
        mViewContract.openDetailPage(position, mFilteredItems.get(position));
    }

    private void filter(String searchStr, List<String> filters) {
        mFilteredItems.clear();

        //if no filters and no search string, reset content to initial state
        if (filters.isEmpty() && searchStr.isEmpty()) {
            mFilteredItems.addAll(mItems);
            return;
        }

        List<Phrase> tempList = new ArrayList<>();

        if (!filters.isEmpty()) {
            // Filters combine by OR. For each selected filter, the phrases whose ruFilter or
            // enFilter equals it are appended, in filter order.
            for (String filter : filters) {

                for (Phrase model : mItems) {
                    if (model.ruFilter.equals(filter) || model.enFilter.equals(filter)) {
                        tempList.add(model);
                    }
                }
            }
        }

        //if no filters, but we have search string, start filtering by search string
        if (filters.isEmpty()) {
            tempList.addAll(mItems);
        }

        List<Phrase> searchList = new ArrayList<>();
        //if have search string, start filtering
        if (!searchStr.isEmpty()) {
            // Matching is a case-insensitive substring test on ru or en. For example, search "HEL"
            // becomes "hel" and keeps any phrase whose ru or en contains it, taken from the
            // filtered set or from all items when no filter is chosen.
            String lowerCaseSearch = searchStr.toLowerCase().trim();

            for (Phrase model : tempList) {
                if (model.ru.toLowerCase().contains(lowerCaseSearch) ||
                        model.en.toLowerCase().contains(lowerCaseSearch)) {
                    searchList.add(model);
                }
            }

            mFilteredItems.addAll(searchList);
        } else {
            mFilteredItems.addAll(tempList);
        }
    }

    /*presenter logic*/

    private void handleResult(RequestResult<PhraseBookResult> result) {
        // Null means nothing is waiting, as when resume runs with no parked result.
        if (result == null) return;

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

    private void handleSuccess(PhraseBookResult result) {
        if (mViewContract == null) return;

        mItems.clear();
        // addAll needs a non-null phrase list, which the repository fills from the database or the
        // network.
        mItems.addAll(result.phraseList);
        // Applying the stored query and filters to fresh data keeps what the user had typed and
        // chosen across a reload.
        filter(mSearchStr, mSelectedFilters);

        //composite filter string
        StringBuilder sb = new StringBuilder();
        for (String title : mSelectedFilters) {
            sb.append(title).append(",");
        }

        if (!sb.toString().isEmpty() && sb.toString().charAt(sb.toString().length() - 1) == ',') {
            sb.deleteCharAt(sb.toString().length() - 1);
        }

        // Hides the spinner that load showed before the list appears.
        mViewContract.showLoading(false);
        mViewContract.showResult(
                sb.toString(),
                mSearchStr,
                mFilteredItems);
    }

    private void handleError(ErrorResponse errorResponse) {
        if (mViewContract == null) return;

        mViewContract.showLoading(false);
        mViewContract.showError(errorResponse);
    }
}
