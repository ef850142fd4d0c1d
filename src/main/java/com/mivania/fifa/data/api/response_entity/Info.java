/*
 * Location details with venue id and name; longitude and latitude are doubles and stay 0 when
 * missing from the JSON.
 */
package com.mivania.fifa.data.api.response_entity;

import com.google.gson.annotations.SerializedName;

public class Info {
    @SerializedName("location")
    public String location;
    @SerializedName("venue")
    public String venue;
    @SerializedName("venue_id")
    public String venueId;
    @SerializedName("longitude")
    public double longitude;
    @SerializedName("latitude")
    public double latitude;
}
