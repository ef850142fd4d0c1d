/*
 * Full survey as Gson reads it: title and description, start and end times as raw strings, an
 * anonymity flag, a Motivation and the question list.
 */
package com.mivania.fifa.data.api.response_entity.survey;

import com.google.gson.annotations.SerializedName;
import com.mivania.fifa.data.api.response_entity.Motivation;

import java.util.List;

public class Survey {

    @SerializedName("id")
    public String id;

    @SerializedName("title")
    public String title;

    @SerializedName("description")
    public String description;

    @SerializedName("start_datetime")
    public String startDateTime;

    @SerializedName("end_datetime")
    public String endDateTime;

    /**
     * The count arrives separately from the questions list, and nothing here checks it against
     * questions.size().
     */
    @SerializedName("questions_count")
    public int questionCount;

    @SerializedName("is_anonymous")
    public boolean isAnonymous;

    @SerializedName("motivation")
    public Motivation motivation;

    @SerializedName("questions")
    public List<Question> questions;


}
