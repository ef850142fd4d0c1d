/*
 * Outgoing body for a survey submission: the survey id, a token and one answer entry per question.
 */
package com.mivania.fifa.data.api.response_entity.survey;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The object to pass the answer on server
 */
public class SurveyAnswer {

    /**
     * Answer here resolves to the nested SurveyAnswer.Answer, not to the package-level Answer
     * class.
     */
    @SerializedName("answers")
    public List<Answer> answers;

    @SerializedName("survey")
    public String survey;

    @SerializedName("token")
    public String token;


    /**
     * Carries question_id, the chosen answer_ids and a free-text answer.
     */
    public static final class Answer {

        @SerializedName("question_id")
        public String id;

        @SerializedName("answer_ids")
        public List<String> answerIds;

        @SerializedName("answer")
        public String answer;
    }
}
