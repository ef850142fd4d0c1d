/*
 * Holds a Survey and an isAnswer flag, keyed by field name.
 */
package com.mivania.fifa.data.api.response_entity.survey;

public class SurveyAnswerResult {

    public Survey survey;
    public boolean isAnswer;
}
