/*
 * Maps the videos array into presentation-layer VideoItem objects, stored in a field named result.
 */
package com.mivania.fifa.data.api.response_entity.video;

import com.google.gson.annotations.SerializedName;
import com.mivania.fifa.presentation.info.useful_material.code_of_conduct.model.VideoItem;

import java.util.List;

public class VideoResult {

    @SerializedName("videos")
    public List<VideoItem> result;
}
