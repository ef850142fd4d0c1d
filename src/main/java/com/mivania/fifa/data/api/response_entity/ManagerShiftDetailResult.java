/*
 * Response wrapping the VolunteerData list read from the key volunteers.
 */
package com.mivania.fifa.data.api.response_entity;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ManagerShiftDetailResult {
    @SerializedName("volunteers")
    public List<VolunteerData> volunteers;
}
