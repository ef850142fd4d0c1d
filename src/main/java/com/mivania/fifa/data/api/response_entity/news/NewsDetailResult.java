/*
 * Wraps the single News object read from the news key.
 */
package com.mivania.fifa.data.api.response_entity.news;

import com.google.gson.annotations.SerializedName;

public class NewsDetailResult {

    @SerializedName("news")
    public News news;
}
