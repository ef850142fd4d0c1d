/*
 * Message body with token, text and creation time; createdAt stays an unparsed string.
 */
package com.mivania.fifa.data.api.request_entity;

import com.google.gson.annotations.SerializedName;

public class VolCenterMessage {
    @SerializedName("token")
    public String token;
    @SerializedName("message")
    public String message;
    @SerializedName("created_at")
    public String createdAt;
}
