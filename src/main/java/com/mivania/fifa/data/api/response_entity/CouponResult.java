/*
 * Coupon response with the shift id, status, start and end times, check-in time, coupon count,
 * coupon request time and take_coupon_code; the times stay strings.
 */
package com.mivania.fifa.data.api.response_entity;

import com.google.gson.annotations.SerializedName;

public class CouponResult {
    @SerializedName("id")
    public String id;
    @SerializedName("shift_status")
    public String shiftStatus;
    @SerializedName("shift_id")
    public String shiftId;
    @SerializedName("check_in_datetime")
    public String checkInDateTime;
    @SerializedName("coupons_count")
    public int couponsCount;
    @SerializedName("start_datetime")
    public String startDateTime;
    @SerializedName("end_datetime")
    public String endDateTime;
    @SerializedName("coupon_request_datetime")
    public String couponRequestDateTime;
    @SerializedName("take_coupon_code")
    public String takeCouponCode;
}
