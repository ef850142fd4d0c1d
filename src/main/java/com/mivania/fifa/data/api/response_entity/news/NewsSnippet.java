package com.mivania.fifa.data.api.response_entity.news;

import com.google.gson.annotations.SerializedName;

/**
 * Short news list entry from JSON, plus a local read flag.
 */
public class NewsSnippet {

    @SerializedName("id")
    public String id;

    @SerializedName("datetime")
    public String dateTime;

    @SerializedName("title")
    public String title;

    @SerializedName("preview_image")
    public String previewImage;

    @SerializedName("preview_text")
    public String previewText;

    @SerializedName("category_id")
    public String categoryId;

    public boolean isRead;
}
