/*
 * Shift list for one venue, functional area and date, with ids and names for each; date stays a
 * raw string and shifts holds ManagerShift rows.
 */
package com.mivania.fifa.data.api.response_entity;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ManagerShiftResult {
    @SerializedName("venue_id")
    public String venueId;
    @SerializedName("venue_name")
    public String venueName;
    @SerializedName("functional_area_id")
    public String functionalAreaId;
    @SerializedName("functional_area_name")
    public String functionalAreaName;
    @SerializedName("date")
    public String date;
    @SerializedName("shifts")
    public List<ManagerShift> shifts;
}
