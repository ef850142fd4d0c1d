package com.mivania.fifa.presentation.survey.list;

import com.mivania.fifa.data.api.RequestResult;
import com.mivania.fifa.data.api.response_entity.survey.SurveySnippet;
import com.mivania.fifa.data.api.response_entity.survey.SurveySnippetListResult;
import com.mivania.fifa.presentation.base.BasePresenter;
import com.mivania.fifa.presentation.base.ErrorResponse;
import com.mivania.fifa.presentation.survey.ISurveyRepo;
import com.mivania.fifa.utils.LogManager;
import com.mivania.fifa.utils.RxSchedulers;

import io.reactivex.Single;
import io.reactivex.observers.DisposableSingleObserver;

import java.util.ArrayList;
import java.util.List;

/**
 * Presenter for the survey list. It keeps the loaded items so that a clicked position can be
 * mapped back to a snippet. A result arriving while paused is kept and shown on resume.
 */
public class SurveyListPresenter extends BasePresenter {

    private static final String TAG = SurveyListPresenter.class.getSimpleName();

    // data
    private ViewContract mViewContract;
    private ISurveyRepo mRepo;
    /**
     * Same order as the rows the adapter shows, so a clicked position indexes straight into this
     * list.
     */
    private List<SurveySnippet> mItems;

    // handle resume-pause
    private RequestResult<SurveySnippetListResult> mLastResult;

    /**
     * Default constructor
     *
     * @param mainSchedulers scheduler to manage main thread and io thread
     * @param repo           repository to get and save all data
     * @param viewContract   interface to communicate with view
     */
    public SurveyListPresenter(RxSchedulers mainSchedulers, ISurveyRepo repo, ViewContract viewContract) {
        super(mainSchedulers);
        LogManager.printLog(TAG, "new instance", true);
        mRepo = repo;
        mViewContract = viewContract;
        mItems = new ArrayList<>();
    }

    /**
     * Called to inform presenter that it should start presenting data
     * This method should be called from Activity or Fragment onResume method
     */
    @Override
    public void resume() {
        LogManager.printLog(TAG, "resume", true);
        mIsViewActive = true;
        handleResult(mLastResult); // handle if one is missed
    }

    /**
     * Called to inform presenter that it should stop presenting data
     * This method should be called from Activity or Fragment onPause method
     */
    @Override
    public void pause() {
        LogManager.printLog(TAG, "pause", true);
        mIsViewActive = false;
    }

    /**
     * Called to inform presenter that it should finish it's work and destroy all resources
     * This method should be called from Activity or Fragment onDestroy method
     */
    @Override
    public void destroy() {
        LogManager.printLog(TAG, "destroy", true);
        mIsViewActive = false;
        cancelTasks();
        mViewContract = null;
    }

//  ==========================================
//
//        work section
//
//  ==========================================

    /**
     * Method to load list of surveys
     *
     * @param authToken auth token
     */
    public void load(String authToken) {
        mViewContract.showLoading(true);
        Single<RequestResult<SurveySnippetListResult>> task = mRepo.loadSurveyList(authToken)
                .subscribeOn(getScheduler().getIOScheduler())
                .observeOn(getScheduler().getMainThreadScheduler());

        DisposableSingleObserver<RequestResult<SurveySnippetListResult>> observer = new DisposableSingleObserver<RequestResult<SurveySnippetListResult>>() {
            @Override
            public void onSuccess(RequestResult<SurveySnippetListResult> result) {
                LogManager.printLog(TAG, "onSuccess", true);
                // The result type already matches mLastResult, so it is passed on without copying.
                handleResult(result);
            }

            @Override
            public void onError(Throwable e) {
                LogManager.printLog(TAG, "onError", true);
                RequestResult<SurveySnippetListResult> temp = new RequestResult<>();
                // A thrown exception becomes an error code and is shown like a server error.
                temp.error = getCodeFromException(e);
                handleResult(temp);
                e.printStackTrace();
            }
        };
        addTask(task.subscribeWith(observer));
    }

    /**
     * Method to handle click on item
     *
     * @param position position from user clicked
     */
    public void onItemClick(int position) {
        // Positions outside the list are ignored, for example a click on a row that no longer
        // exists after a reload.
        if (position < 0 || position >= mItems.size()) return;
        mViewContract.openDetail(mItems.get(position));
    }

    /**
     * Method to handle result
     *
     * @param lastResult last result
     */
    private void handleResult(RequestResult<SurveySnippetListResult> lastResult) {
        if (lastResult == null) return;
        if (!mIsViewActive) {
            mLastResult = lastResult;
            return;
        }
        if (lastResult.isSuccess())
            handleSuccess(lastResult.result);
        else handleError(createErrorFromCode(lastResult.error));
        // Cleared so that the next resume does not show the same result again.
        mLastResult = null;
    }

    /**
     * Method to handle success event
     *
     * @param result result
     */
    private void handleSuccess(SurveySnippetListResult result) {
        if (!mIsViewActive) return;
        mItems.clear();
        // result.surveys must not be null, because addAll throws a NullPointerException for a null
        // collection.
        mItems.addAll(result.surveys);
        mViewContract.showLoading(false);
        // Passes the presenter's own list. The adapter copies it in updateContent.
        mViewContract.showResult(mItems);
    }

    /**
     * Method to handle error event
     *
     * @param error error
     */
    private void handleError(ErrorResponse error) {
        if (!mIsViewActive) return;
        mViewContract.showLoading(false);
        mViewContract.showError(error);
    }


//  ==========================================
//
// Contract to handle user interactions
//
//  ==========================================

    /**
     * Interface to communicate with view
     */
    public interface ViewContract {
        void showLoading(boolean isLoading);

        void showError(ErrorResponse error);

        void showResult(List<SurveySnippet> items);

        void openDetail(SurveySnippet item);
    }
}
