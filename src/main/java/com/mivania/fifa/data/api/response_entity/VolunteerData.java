/*
 * Pairs a Volunteer with one Shift under a record id, letting Gson nest both objects in one
 * response.
 */
package com.mivania.fifa.data.api.response_entity;

import com.google.gson.annotations.SerializedName;

public class VolunteerData {

    @SerializedName("id")
    public String id;

    @SerializedName("volunteer")
    public Volunteer volunteer;

    @SerializedName("shift")
    public Shift shift;
}
