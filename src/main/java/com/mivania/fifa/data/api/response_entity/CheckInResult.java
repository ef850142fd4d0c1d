/*
 * Check-in response carrying the shift id, status and times, check-in time, coupon count,
 * team-leader flag, Info location details, a ShiftMotivation and the sps fields used by isSps.
 */
package com.mivania.fifa.data.api.response_entity;

import com.google.gson.annotations.SerializedName;

public class CheckInResult {
    @SerializedName("id")
    public String checkInId;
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
    @SerializedName("is_team_leader")
    public boolean isTeamLeader;
    @SerializedName("info")
    public Info info;
    @SerializedName("motivation")
    public ShiftMotivation motivation;
    @SerializedName("sps_index")
    public String spsIndex;
    @SerializedName("sps_group")
    public String spsGroup;
    @SerializedName("sps_letter")
    public String spsLetter;
    @SerializedName("sps_team_leader")
    public String teamLeader;
    @SerializedName("position")
    public String spsPosition;

    /**
     * True when at least one of spsGroup, spsLetter or spsIndex is non-null and non-empty; &&
     * binds tighter than ||, so each pair is tested alone. For example, spsGroup "" and spsLetter
     * "B" give true. teamLeader and spsPosition are not checked.
     */
    public boolean isSps(){
        return spsGroup != null && !spsGroup.isEmpty() ||
                spsLetter != null && !spsLetter.isEmpty() ||
                spsIndex != null && !spsIndex.isEmpty();
    }
}
