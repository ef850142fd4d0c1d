/*
 * Implements the survey repository by combining the remote API source with the local database
 * source. Loading the list from the API marks items as read using the set of ids stored locally,
 * and caches the list on success. Loading from cache rebuilds the same result purely from the
 * database. Opening a survey's details records it as read locally, and sending answers repackages
 * the API's survey response as an answer result; updateStatus writes at once, while the other
 * methods return Singles.
 */
package com.mivania.fifa.presentation.survey;

import com.mivania.fifa.data.api.ApiDataSource;
import com.mivania.fifa.data.api.RequestResult;
import com.mivania.fifa.data.api.response_entity.survey.Survey;
import com.mivania.fifa.data.api.response_entity.survey.SurveyAnswer;
import com.mivania.fifa.data.api.response_entity.survey.SurveyAnswerResult;
import com.mivania.fifa.data.api.response_entity.survey.SurveySnippet;
import com.mivania.fifa.data.api.response_entity.survey.SurveySnippetListResult;
import com.mivania.fifa.data.db.DbDataSource;
import com.mivania.fifa.utils.LogManager;

import io.reactivex.Single;
import io.reactivex.SingleSource;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import java.util.HashSet;

public class SurveyRepoImpl implements ISurveyRepo {

    private static final String TAG = SurveyRepoImpl.class.getSimpleName();

    private ApiDataSource mApiDataSource;
    private DbDataSource mDbDataSource;

    public SurveyRepoImpl(ApiDataSource apiDataSource, DbDataSource dbDataSource) {
        LogManager.printLog(TAG, "new instance", true);
        mApiDataSource = apiDataSource;
        mDbDataSource = dbDataSource;
    }

    /**
     * Read flags are only ever raised here: an item becomes read when its id is in the stored set
     * and otherwise keeps whatever the API sent. For example, stored {"a"} with API items a and b
     * gives a read and b unchanged.
     */
    @Override
    public Single<RequestResult<SurveySnippetListResult>> loadSurveyList(final String token) {
        return mApiDataSource.getApi().getSurveyList(token)
                .flatMap(new Function<RequestResult<SurveySnippetListResult>, SingleSource<? extends RequestResult<SurveySnippetListResult>>>() {
                    @Override
                    public SingleSource<? extends RequestResult<SurveySnippetListResult>> apply(RequestResult<SurveySnippetListResult> requestResult) throws Exception {
                        if (requestResult.isSuccess()) {

                            HashSet<String> updatedSurveySet = mDbDataSource.getSurveyStatus(token);
                            for (SurveySnippet item: requestResult.result.surveys) {
                                if (updatedSurveySet.contains(item.id)) {
                                    item.isRead = true;
                                }
                            }

                            // The cached copy includes the merged read flags. A failed response
                            // skips both the merge and the cache write.
                            mDbDataSource.cacheSurveys(token, requestResult.result.surveys);
                        }
                        // The same result object is re-emitted whether it succeeded or not, so
                        // callers receive API errors as values.
                        return Single.just(requestResult);
                    }
                });
    }

    @Override
    public Single<RequestResult<SurveySnippetListResult>> loadSurveyFromCache(final String token) {
        // fromCallable runs the two database reads only on subscription. No error is assigned to
        // this result, and every item's read flag is recomputed both ways from the stored set.
        return Single.fromCallable(() -> {
            RequestResult<SurveySnippetListResult> result = new RequestResult<>();
            result.result = new SurveySnippetListResult();
            result.result.surveys = mDbDataSource.getSurveys(token);

            HashSet<String> updatedSurveySet = mDbDataSource.getSurveyStatus(token);
            for (SurveySnippet item : result.result.surveys) {
                item.isRead = updatedSurveySet.contains(item.id);
            }
            return result;
        });
    }

    /**
     * Because doOnSuccess runs first, the read mark is written before downstream subscribers
     * receive the details.
     */
    @Override
    public Single<RequestResult<Survey>> loadSurveyDetails(final String surveyId, final String token) {
        // doOnSuccess fires for any emitted result, so the survey is marked read only when the
        // result is successful.
        return mApiDataSource.getApi().getSurveyDetail(surveyId, token).doOnSuccess(new Consumer<RequestResult<Survey>>() {
            @Override
            public void accept(RequestResult<Survey> surveyRequestResult) throws Exception {
                if (surveyRequestResult.isSuccess()) {
                    updateStatus(surveyId, token);  // обновить состояние, что этот опрос уже прочитан
                }
            }
        });
    }

    @Override
    public Single<RequestResult<SurveyAnswerResult>> sendSurveyAnswers(SurveyAnswer answer) {
        // The API answers with a RequestResult<Survey>, which is rewrapped: error and syncTime
        // carry over and the returned survey sits inside a SurveyAnswerResult. isAnswer is set
        // true for every response, errors included, so callers must check error.
        return mApiDataSource.getApi().sendSurveyAnswers(answer).flatMap(new Function<RequestResult<Survey>, SingleSource<? extends RequestResult<SurveyAnswerResult>>>() {
            @Override
            public SingleSource<? extends RequestResult<SurveyAnswerResult>> apply(RequestResult<Survey> surveyRequestResult) throws Exception {
                RequestResult<SurveyAnswerResult> combineResult = new RequestResult<>();
                combineResult.error = surveyRequestResult.error;
                combineResult.result = new SurveyAnswerResult();
                combineResult.result.isAnswer = true;
                combineResult.result.survey = surveyRequestResult.result;
                combineResult.syncTime = surveyRequestResult.syncTime;
                return Single.just(combineResult);
            }
        });
    }

    /**
     * Not reactive: it calls the database source directly. loadSurveyDetails calls it after a
     * successful detail load.
     */
    @Override
    public void updateStatus(String surveyId, String token) {
        mDbDataSource.setSurveyStatus(surveyId, token);
    }
}
