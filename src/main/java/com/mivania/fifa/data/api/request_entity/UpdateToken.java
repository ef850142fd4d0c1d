/*
 * Request body with token, the fcm value sent as device_token and locale sent as lang.
 */
package com.mivania.fifa.data.api.request_entity;

import com.google.gson.annotations.SerializedName;

public class UpdateToken {
    @SerializedName("token")
    public String token;
    @SerializedName("device_token")
    public String fcm;
    @SerializedName("lang")
    public String locale;
}
