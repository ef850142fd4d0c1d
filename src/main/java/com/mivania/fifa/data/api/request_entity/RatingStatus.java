/*
 * Request body with a token, an id, a type and an int rating, which is 0 when unset.
 */
package com.mivania.fifa.data.api.request_entity;

import com.google.gson.annotations.SerializedName;

public class RatingStatus {
    @SerializedName("token")
    public String token;
    @SerializedName("id")
    public String id;
    @SerializedName("type")
    public String type;
    @SerializedName("rating")
    public int rating;
}
