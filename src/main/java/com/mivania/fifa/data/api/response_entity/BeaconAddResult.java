/*
 * Response with a beacon uuid, its location id and is_created as an int, not a boolean.
 */
package com.mivania.fifa.data.api.response_entity;

import com.google.gson.annotations.SerializedName;

public class BeaconAddResult {
    @SerializedName("uuid")
    public String uuid;
    @SerializedName("is_created")
    public int isCreated;
    @SerializedName("location_id")
    public String locationId;
}
