/*
 * One survey answer option: its id and its text from the answer key.
 */
package com.mivania.fifa.data.api.response_entity.survey;

import com.google.gson.annotations.SerializedName;

public class Answer {

    @SerializedName("id")
    public String id;

    @SerializedName("answer")
    public String answer;
}
