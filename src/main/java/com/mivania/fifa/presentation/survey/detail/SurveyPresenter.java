/*
 * Drives a survey detail screen: load fetches one survey through the repository, and onItemClick
 * checks the user's answers and posts them back. Both requests run on the IO scheduler and report
 * on the main thread. Each callback wraps its outcome in a RequestResult<Object> and passes it to
 * handleResult, which holds it in mLastResult while the view is paused or else dispatches it to
 * handleSuccess or handleError. handleSuccess tells the two responses apart by runtime type. The
 * loaded survey and the answer map, keyed by question id, are shared between loading and sending,
 * so onItemClick needs a successful load first.
 */
package com.mivania.fifa.presentation.survey.detail;

import com.mivania.fifa.data.api.RequestResult;
import com.mivania.fifa.data.api.response_entity.survey.Question;
import com.mivania.fifa.data.api.response_entity.survey.Survey;
import com.mivania.fifa.data.api.response_entity.survey.SurveyAnswer;
import com.mivania.fifa.data.api.response_entity.survey.SurveyAnswerResult;
import com.mivania.fifa.presentation.base.BasePresenter;
import com.mivania.fifa.presentation.base.ErrorResponse;
import com.mivania.fifa.presentation.survey.ISurveyRepo;
import com.mivania.fifa.utils.LogManager;
import com.mivania.fifa.utils.RxSchedulers;

import io.reactivex.Single;
import io.reactivex.observers.DisposableSingleObserver;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SurveyPresenter extends BasePresenter {

    private static final String TAG = SurveyPresenter.class.getSimpleName();

    // question types: 1 - single choice, 2 - multiple choice, 3 - free text
    private static final int TYPE_SELECT_ONE = 1;
    private static final int TYPE_SELECT_MANY = 2;
    private static final int TYPE_TEXT = 3;

    // data
    private ViewContract mViewContract;
    private ISurveyRepo mRepo;
    /**
     * Survey from the latest successful load; null until then, and read by onItemClick both to
     * check answers and to map each answer to its question type.
     */
    private Survey mSurvey;
    /**
     * Answers keyed by question id: a String for single-choice and text questions, a List<String>
     * of option ids for multiple-choice ones. onItemClick replaces it with the map it receives,
     * and handleSuccess clears and refills it from a loaded survey.
     */
    private Map<String, Object> mAnswers;
    /**
     * Becomes false as soon as any question of the loaded survey already carries a saved answer;
     * passed to the view with the result.
     */
    private boolean mIsEditable;

    // handle resume-pause
    private RequestResult<Object> mLastResult;

    /**
     * Default constructor
     *
     * @param mainSchedulers scheduler to manage main thread and io thread
     * @param repo           repository to get and save all data
     * @param viewContract   interface to communicate with view
     */
    public SurveyPresenter(RxSchedulers mainSchedulers, ISurveyRepo repo, ViewContract viewContract) {
        super(mainSchedulers);
        LogManager.printLog(TAG, "new instance", true);
        mRepo = repo;
        mViewContract = viewContract;
        // Starts empty so handleSuccess can clear and refill it before any answers are submitted.
        mAnswers = new HashMap<>();
    }

    /**
     * Called to inform presenter that it should start presenting data
     * This method should be called from Activity or Fragment onResume method
     */
    @Override
    public void resume() {
        LogManager.printLog(TAG, "resume", true);
        // Set before replaying, so handleResult delivers the held result instead of holding it
        // again.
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
        // While false, handleResult only stores the newest result in mLastResult, overwriting any
        // earlier held one.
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
        // After this, a late callback finds mIsViewActive false and is only stored in mLastResult,
        // so the nulled view is never touched.
        cancelTasks();
        mViewContract = null;
    }

//  ==========================================
//
//        work section
//
//  ==========================================

    /**
     * Method to load details of a survey
     *
     * @param token    auth token
     * @param surveyId survey sid
     */
    public void load(String token, String surveyId) {
        // The spinner is cleared by handleSuccess or handleError; if the view is paused when the
        // response arrives, it stays on until resume replays the result.
        mViewContract.showLoading(true);
        // The repository takes the survey id before the token, the reverse of this method's
        // parameter order.
        Single<RequestResult<Survey>> task = mRepo.loadSurveyDetails(surveyId, token)
                .subscribeOn(getScheduler().getIOScheduler())
                .observeOn(getScheduler().getMainThreadScheduler());

        DisposableSingleObserver<RequestResult<Survey>> observer = new DisposableSingleObserver<RequestResult<Survey>>() {
            @Override
            public void onSuccess(RequestResult<Survey> result) {
                LogManager.printLog(TAG, "onSuccess", true);
                // Copied field by field into a RequestResult<Object> so survey and answer
                // responses share one handleResult and one mLastResult slot.
                RequestResult<Object> temp = new RequestResult<>();
                temp.syncTime = result.syncTime;
                temp.result = result.result;
                temp.error = result.error;
                handleResult(temp);
            }

            @Override
            public void onError(Throwable e) {
                LogManager.printLog(TAG, "onError", true);
                RequestResult<Object> temp = new RequestResult<>();
                // A thrown failure carries no payload; only the error code derived by
                // getCodeFromException is filled in.
                temp.error = getCodeFromException(e);
                handleResult(temp);
                e.printStackTrace();
            }
        };
        addTask(task.subscribeWith(observer));
    }


    /**
     * Method to handle send answers
     *
     * @param token   auth token
     * @param confirm user confirmation
     * @param answers user answers
     */
    @SuppressWarnings("unchecked")
    public void onItemClick(String token, boolean confirm, Map<String, Object> answers) {
        // The caller's map is stored by reference before checking, so it is kept even when the
        // check fails.
        mAnswers = answers;

        boolean notSet = false;
        // Each question of the three known types needs a non-empty answer and the first gap ends
        // the loop; e.g. a multiple-choice question mapped to an empty list fails, while a
        // question of any other type number is not checked.
        for (Question question : mSurvey.questions) {
            if (question.questionType == TYPE_SELECT_ONE) {
                // The value must be a String here and a List<String> for type 2; a value of the
                // other kind throws ClassCastException.
                String temp = (String) mAnswers.get(question.id);
                if (temp == null || temp.isEmpty()) {
                    notSet = true;
                    break;
                }
            } else if (question.questionType == TYPE_SELECT_MANY) {
                List<String> temp = (List<String>) mAnswers.get(question.id);
                if (temp == null || temp.isEmpty()) {
                    notSet = true;
                    break;
                }
            } else if (question.questionType == TYPE_TEXT) {
                String temp = (String) mAnswers.get(question.id);
                if (temp == null || temp.isEmpty()) {
                    notSet = true;
                    break;
                }
            }
        }

        if (notSet) {
            mViewContract.showSetAllDataMessage();
            return;
        }

        // Reached only when every checked question is answered; an incomplete set gets
        // showSetAllDataMessage and no request.
        mViewContract.showSendAnswerLoading(true);
        List<SurveyAnswer.Answer> answerList = new ArrayList<>();

        // Built from the map's entries, not the survey's questions, so order follows the map's
        // iteration and a key that matches no question id is left out.
        for (Map.Entry<String, Object> entry : mAnswers.entrySet()) {
            SurveyAnswer.Answer answerItem = new SurveyAnswer.Answer();
            answerItem.id = entry.getKey();
            for (Question question : mSurvey.questions) {
                if (question.id.equals(answerItem.id)) {
                    if (question.questionType == TYPE_SELECT_ONE) {
                        // A single choice is sent as a one-element answerIds list, e.g. value "7"
                        // becomes ["7"]; text answers go in answer instead.
                        answerItem.answerIds = new ArrayList<>();
                        answerItem.answerIds.add((String) entry.getValue());
                    } else if (question.questionType == TYPE_SELECT_MANY) {
                        answerItem.answerIds = (List<String>) entry.getValue();
                    } else if (question.questionType == TYPE_TEXT) {
                        answerItem.answer = (String) entry.getValue();
                    }
                    // Added for any matching question, so one of an unknown type is still sent
                    // with only its id set.
                    answerList.add(answerItem);
                    break;
                }
            }
        }

        SurveyAnswer answer = new SurveyAnswer();
        answer.token = token;
        answer.survey = mSurvey.id;
        answer.answers = answerList;

        // The outcome comes back through the same RequestResult<Object> path as load, and
        // handleSuccess recognises it as a SurveyAnswerResult.
        Single<RequestResult<SurveyAnswerResult>> task = mRepo.sendSurveyAnswers(answer)
                .subscribeOn(getScheduler().getIOScheduler())
                .observeOn(getScheduler().getMainThreadScheduler());

        DisposableSingleObserver<RequestResult<SurveyAnswerResult>> observer = new DisposableSingleObserver<RequestResult<SurveyAnswerResult>>() {
            @Override
            public void onSuccess(RequestResult<SurveyAnswerResult> result) {
                LogManager.printLog(TAG, "onSuccess", true);
                RequestResult<Object> temp = new RequestResult<>();
                temp.syncTime = result.syncTime;
                temp.result = result.result;
                temp.error = result.error;
                handleResult(temp);
            }

            @Override
            public void onError(Throwable e) {
                LogManager.printLog(TAG, "onError", true);
                RequestResult<Object> temp = new RequestResult<>();
                temp.error = getCodeFromException(e);
                handleResult(temp);
                e.printStackTrace();
            }
        };
        addTask(task.subscribeWith(observer));
    }

    /**
     * Method to handle result
     *
     * @param lastResult last result
     */
    private void handleResult(RequestResult<Object> lastResult) {
        // resume passes null when nothing was held.
        if (lastResult == null) return;
        if (!mIsViewActive) {
            mLastResult = lastResult;
            return;
        }
        if (lastResult.isSuccess()) handleSuccess(lastResult.result);
        else handleError(createErrorFromCode(lastResult.error));
        // Cleared after delivery so a later resume does not replay it.
        mLastResult = null;
    }

    /**
     * Method to handle success event
     *
     * @param result result
     */
    @SuppressWarnings("unchecked")
    private void handleSuccess(Object result) {
        if (!mIsViewActive) return;

        // The branch is chosen by runtime type: a Survey comes from load, a SurveyAnswerResult
        // from onItemClick; any other payload, including null, is ignored and leaves the spinners
        // on.
        if (result instanceof Survey) {
            mSurvey = (Survey) result;

            // Refilled from the survey's stored answers so the view starts with what was submitted
            // earlier.
            mAnswers.clear();
            // Stays true only if no question holds a saved answer; e.g. a text question holding
            // "ok" makes the whole survey read-only.
            mIsEditable = true;
            for (Question question : mSurvey.questions) {
                if (question.questionType == TYPE_TEXT) {
                    mAnswers.put(question.id, question.answer);
                    if (question.answer != null && !question.answer.isEmpty()) {
                        mIsEditable = false;
                    }
                } else if (question.questionType == TYPE_SELECT_MANY) {
                    mAnswers.put(question.id, question.answerIds);
                    if (question.answerIds != null && !question.answerIds.isEmpty()) {
                        mIsEditable = false;
                    }
                } else if (question.questionType == TYPE_SELECT_ONE) {
                    // A single-choice question keeps only its first stored id; with none the entry
                    // is null, which onItemClick treats as unanswered.
                    String temp = question.answerIds != null && !question.answerIds.isEmpty() ? question.answerIds.get(0) : null;
                    mAnswers.put(question.id, temp);
                    if (temp != null && !temp.isEmpty()) {
                        mIsEditable = false;
                    }
                }
            }

            mViewContract.showLoading(false);
            mViewContract.showResult(mSurvey, mSurvey.questions, mAnswers, mIsEditable);
        } else if (result instanceof SurveyAnswerResult) {
            mViewContract.showSendAnswerLoading(false);
            SurveyAnswerResult temp = (SurveyAnswerResult) result;
            mViewContract.showSendAnswerSuccess(temp.survey);
        }
    }

    /**
     * Method to handle error event
     *
     * @param error error
     */
    private void handleError(ErrorResponse error) {
        if (!mIsViewActive) return;
        // Both spinners are cleared because this path serves load and send failures alike.
        mViewContract.showLoading(false);
        mViewContract.showSendAnswerLoading(false);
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

        void showSendAnswerLoading(boolean isLoading);

        void showError(ErrorResponse error);

        void showSendAnswerSuccess(Survey survey);

        /**
         * answerMap follows mAnswers' value types: String for single-choice and text, List<String>
         * for multiple-choice.
         */
        void showResult(Survey survey, List<Question> questions, Map<String, Object> answerMap, boolean isEditable);

        /**
         * Called when onItemClick finds an unanswered question; no request is sent then.
         */
        void showSetAllDataMessage();
    }
}
