/*
 * Full news item as Gson reads it: the same header fields as a snippet, plus the ordered content
 * blocks from the blocks key.
 */
package com.mivania.fifa.data.api.response_entity.news;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class News {

    @SerializedName("id")
    public String id;

    /**
     * The datetime value is kept as the raw string; nothing here parses it.
     */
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

    @SerializedName("blocks")
    public List<NewsBlock> blocks;
}
