/*
 * Gson request body carrying a token, a beacon uuid and the location id sent as location_id.
 */
package com.mivania.fifa.data.api.request_entity;

import com.google.gson.annotations.SerializedName;

public class BeaconSetting {
    @SerializedName("token")
    public String token;
    @SerializedName("uuid")
    public String uuid;
    @SerializedName("location_id")
    public String locationId;
}
