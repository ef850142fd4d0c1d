package com.mivania.fifa.data.api.response_entity.manager_shifts;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The object which contains info about the shifts days and amount of volunteers on each shift
 */
public class ManagerShiftDates {

    @SerializedName("venue_id")
    public String venueId;

    @SerializedName("venue_name")
    public String venueName;

    @SerializedName("dates")
    public List<Dates> dates;


    /**
     * One shift day; date stays the raw server string and is not parsed here.
     */
    public static final class Dates {

        @SerializedName("date")
        public String date;

        /**
         * A missing volunteer_count leaves this at 0.
         */
        @SerializedName("volunteer_count")
        public int volunteerCount;
    }
}
