/*
 * Gson model of one shift with timing, status, coupon, motivation, beacon and SPS placement data.
 * isSps decides from the parsed fields whether any SPS placement is set, and getTime lazily builds
 * and caches a start and end time label.
 */
package com.mivania.fifa.data.api.response_entity;

import com.google.gson.annotations.SerializedName;
import com.mivania.fifa.utils.DateUtils;

import java.util.List;

public class Shift {

    @SerializedName("id")
    public String id;

    @SerializedName("shift_id")
    public String shiftId;

    @SerializedName("shift_status")
    public String shiftStatus;

    @SerializedName("is_team_leader")
    public boolean isTeamLeader;

    @SerializedName("coupons_count")
    public int couponCount;

    @SerializedName("take_coupon_datetime")
    public String couponDateTime;

    @SerializedName("motivation")
    public ShiftMotivation motivation;

    @SerializedName("start_datetime")
    public String startDateTime;

    @SerializedName("end_datetime")
    public String endDateTime;

    @SerializedName("check_in_datetime")
    public String checkInDateTime;

    @SerializedName("position")
    public String spsPosition;

    @SerializedName("sps_team_leader")
    public String spsTeamLeader;

    @SerializedName("sps_index")
    public String spsIndex;

    @SerializedName("sps_group")
    public String spsGroup;

    @SerializedName("ibeacons")
    public List<Beacon> beacons;

    @SerializedName("sps_letter")
    public String spsLetter;

    /**
     * Has no annotation, so Gson fills it only from a JSON key literally named time; otherwise
     * getTime computes it on first call.
     */
    public String time;

    @SerializedName("info")
    public Info info;

    @SerializedName("coupon")
    public CouponInfo couponData;

    /**
     * True when any one of group, letter or index is a non-empty string; position and team leader
     * are not consulted. For example, group "" with letter "B" gives true.
     */
    public boolean isSps(){
        return spsGroup != null && !spsGroup.isEmpty()
                || spsLetter != null && !spsLetter.isEmpty()
                || spsIndex != null && !spsIndex.isEmpty();
    }

    public String getTime(){
        // Only null or empty triggers the build, so the label is computed once and reused; later
        // changes to startDateTime or endDateTime do not refresh it.
        if (time == null || time.isEmpty()){
            this.time = DateUtils.extractTime(this.startDateTime) + "\n" +
                    DateUtils.extractTime(this.endDateTime);
        }
        return this.time;
    }
}
