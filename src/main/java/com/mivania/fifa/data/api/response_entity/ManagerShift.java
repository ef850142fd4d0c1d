/*
 * One shift row: shift, position and location ids and names, start and end dates as raw strings,
 * and attendedCount against allCount, for example 7 of 10; both counts default to 0.
 */
package com.mivania.fifa.data.api.response_entity;

import com.google.gson.annotations.SerializedName;

public class ManagerShift {
    @SerializedName("shift_id")
    public String shiftId;
    @SerializedName("attended_count")
    public int attendedCount;
    @SerializedName("all_count")
    public int allCount;
    @SerializedName("start_date")
    public String startDate;
    @SerializedName("end_date")
    public String endDate;
    @SerializedName("position")
    public String position;
    @SerializedName("location")
    public String location;
    @SerializedName("position_id")
    public String positionId;
    @SerializedName("location_id")
    public String locationId;
}
