/*
 * Gson-mapped data for one video entry; the cover field is read from the JSON key cover_400.
 */
package com.mivania.fifa.presentation.info.useful_material.code_of_conduct.model;

import com.google.gson.annotations.SerializedName;

public class VideoItem {
    @SerializedName("file_name") public String fileName;
    @SerializedName("description") public String description;
    @SerializedName("url") public String url;
    @SerializedName("cover_400") public String cover;

    /**
     * It has no SerializedName, so Gson matches it by its own Java field name.
     */
    public boolean isWatched;
}
