/*
 * Gson model repeating a subset of Shift's fields: ids, status, coupon count and the start, end
 * and check-in timestamps as raw strings. The key coupons_count maps to couponsCount here but to
 * couponCount in Shift.
 */
package com.mivania.fifa.data.api.response_entity;

import com.google.gson.annotations.SerializedName;

public class ShiftStatusChangeResult {

    @SerializedName("id")
    public String id;

    @SerializedName("shift_id")
    public String shiftId;

    @SerializedName("shift_status")
    public String shiftStatus;

    @SerializedName("coupons_count")
    public int couponsCount;

    @SerializedName("start_datetime")
    public String startDateTime;

    @SerializedName("end_datetime")
    public String endDateTime;

    @SerializedName("check_in_datetime")
    public String checkInDateTime;
}
