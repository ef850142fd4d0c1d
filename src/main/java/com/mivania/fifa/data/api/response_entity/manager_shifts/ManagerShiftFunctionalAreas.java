/*
 * Holds one venue's figures for a single shift day as Gson reads them: the overall total and
 * attended counts, plus a list of functional areas with their own all and attended counts. Dates
 * stay raw strings, and counts missing from the JSON stay 0.
 */
package com.mivania.fifa.data.api.response_entity.manager_shifts;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The object which contains functional areas info on a shift day
 */
public class ManagerShiftFunctionalAreas {

    @SerializedName("venue_id")
    public String venueId;

    @SerializedName("venue_name")
    public String venueName;

    @SerializedName("date")
    public String date;

    @SerializedName("total")
    public int total;

    @SerializedName("total_attended")
    public int totalAttended;

    @SerializedName("functional_areas")
    public List<FunctionalArea> functionalAreas;


    public static final class FunctionalArea {

        @SerializedName("functional_area_id")
        public String functionalAreaId;

        @SerializedName("functional_area_name")
        public String functionalAreaName;

        @SerializedName("all_count")
        public int allCount;

        @SerializedName("attended")
        public int attended;
    }
}
