/*
 * Holds page size, page number and category id; missing ints stay 0.
 */
package com.mivania.fifa.data.api.response_entity.news;

import com.google.gson.annotations.SerializedName;

public class NewsParam {

    @SerializedName("per_page")
    public int perPage;

    @SerializedName("page")
    public int page;

    @SerializedName("category_id")
    public String categoryId;
}
