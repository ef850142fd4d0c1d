/*
 * One content block of a news item; Gson leaves any text, image or video field null when its key
 * is absent.
 */
package com.mivania.fifa.data.api.response_entity.news;

import com.google.gson.annotations.SerializedName;

public class NewsBlock {

    @SerializedName("id")
    public String id;

    @SerializedName("text")
    public String text;

    @SerializedName("view_image")
    public String viewImage;

    @SerializedName("original_image")
    public String originalImage;

    /**
     * The field name differs from its JSON key, video.
     */
    @SerializedName("video")
    public String videoUrl;

    @SerializedName("video_cover")
    public String videoCover;
}
