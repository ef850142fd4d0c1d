/*
 * Request body with a token plus an id and a type string.
 */
package com.mivania.fifa.data.api.request_entity;

import com.google.gson.annotations.SerializedName;

public class ShiftStatus {
    @SerializedName("token")
    public String token;
    @SerializedName("id")
    public String id;
    @SerializedName("type")
    public String type;
}
