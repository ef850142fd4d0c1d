/*
 * Pairs the all_count total with the category list read from the news_categories key.
 */
package com.mivania.fifa.data.api.response_entity.news;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class NewsCategoryResult {

    @SerializedName("all_count")
    public int allCount;

    @SerializedName("news_categories")
    public List<NewsCategory> categories;
}
