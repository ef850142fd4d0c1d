/*
 * Minimal venue record pairing an id with its location name, filled by Gson.
 */
package com.mivania.fifa.data.api.response_entity;

import com.google.gson.annotations.SerializedName;

public class Venue {
    @SerializedName("id")
    public String id;

    @SerializedName("location_name")
    public String locationName;
}
