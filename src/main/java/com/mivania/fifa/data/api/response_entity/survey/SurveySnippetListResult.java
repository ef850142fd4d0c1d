/*
 * Pairs the all_count total, stored as count, with the list of survey snippets.
 */
package com.mivania.fifa.data.api.response_entity.survey;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class SurveySnippetListResult {

    @SerializedName("all_count")
    public int count;

    @SerializedName("surveys")
    public List<SurveySnippet> surveys;
}
