/*
 * Response with a beacon uuid and location id; the is_destroyed int is read into isDeleted.
 */
package com.mivania.fifa.data.api.response_entity;

import com.google.gson.annotations.SerializedName;

public class BeaconDeleteResult {
    @SerializedName("uuid")
    public String uuid;
    @SerializedName("is_destroyed")
    public int isDeleted;
    @SerializedName("location_id")
    public String locationId;
}
