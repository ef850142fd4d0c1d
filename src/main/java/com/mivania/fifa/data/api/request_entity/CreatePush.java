/*
 * Request body for creating a push: token, title, text and sticker id, plus venue, functional area
 * and volunteer ids, each under its snake_case key.
 */
package com.mivania.fifa.data.api.request_entity;

import com.google.gson.annotations.SerializedName;

public class CreatePush {
    @SerializedName("token")
    public String token;
    @SerializedName("venue_id")
    public String venueId;
    @SerializedName("shift_id")
    public String locationId;
    @SerializedName("text")
    public String text;
    @SerializedName("title")
    public String title;
    @SerializedName("sticker_id")
    public String stickerId;
    @SerializedName("functional_area_id")
    public String functionalAreaId;
    @SerializedName("volunteer_id")
    public String volunteerId;
}
