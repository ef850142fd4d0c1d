/*
 * Plain holder of check-in values for display: date-time strings, shift id and status, coupon
 * count, and SPS index, group and letter. The nested Info holds the match start time, both
 * countries, the location and the venue.
 */
package com.mivania.fifa.presentation.shifts.volunteer.volunteer_shift_detail.check_in.model;

public class UICheckInResult {
    public String checkInDateTime;
    public String startDateTime;
    public String endDateTime;
    public String shiftId;
    public String shiftStatus;
    public int couponsCount;
    public int spsIndex;
    public String spsGroup;
    public String spsLetter;

    public static final class Info{
        public String matchStartTime;
        public String firstCountry;
        public String secondCountry;
        public String location;
        public String venue;
    }
}
