/*
 * Declares the survey data contract: two Single-returning calls fetch the survey list and one
 * survey's details from the API, one rebuilds the list from local storage, one records a survey's
 * status locally, and one submits answers.
 */
package com.mivania.fifa.presentation.survey;

import com.mivania.fifa.data.api.RequestResult;
import com.mivania.fifa.data.api.response_entity.survey.Survey;
import com.mivania.fifa.data.api.response_entity.survey.SurveyAnswer;
import com.mivania.fifa.data.api.response_entity.survey.SurveyAnswerResult;
import com.mivania.fifa.data.api.response_entity.survey.SurveySnippetListResult;

import io.reactivex.Single;

public interface ISurveyRepo {

    // методы ходят в API
    Single<RequestResult<SurveySnippetListResult>> loadSurveyList(String token);
    Single<RequestResult<Survey>> loadSurveyDetails(String surveyId, String token);

    // методы ходят в базу
    Single<RequestResult<SurveySnippetListResult>> loadSurveyFromCache(String token);
    void updateStatus(String surveyId, String token);

    Single<RequestResult<SurveyAnswerResult>>  sendSurveyAnswers(SurveyAnswer answer);
}
