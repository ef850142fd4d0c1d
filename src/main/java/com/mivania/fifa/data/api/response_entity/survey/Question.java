/*
 * One survey question with an int type code and its answer options; answer and answerIds hold a
 * free-text reply and chosen option ids.
 */
package com.mivania.fifa.data.api.response_entity.survey;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Question {

    @SerializedName("id")
    public String id;

    @SerializedName("question")
    public String question;

    @SerializedName("question_type")
    public int questionType;

    @SerializedName("answers")
    public List<Answer> answers;

    @SerializedName("answer")
    public String answer;

    @SerializedName("answer_ids")
    public List<String> answerIds;
}
