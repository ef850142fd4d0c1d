/*
 * One news list response: the all_count total, a NewsParam paging object and the snippet list.
 */
package com.mivania.fifa.data.api.response_entity.news;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class NewsSnippetResult {

    @SerializedName("all_count")
    public int allCount;

    @SerializedName("params")
    public NewsParam params;

    @SerializedName("news")
    public List<NewsSnippet> news;

}
