/*
 * Gson data holder for a paged volunteer list: Params echoes the query's filters and paging,
 * Counts carries totals split by registration, and Volunteer holds each listed person. Gson fills
 * the public fields by the JSON keys in the @SerializedName annotations, so a Java field can be
 * renamed freely but changing an annotation string breaks the mapping.
 */
package com.mivania.fifa.data.api.response_entity;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class PushVolunteerResult {

    @SerializedName("params")
    public Params params;

    @SerializedName("counts")
    public Counts counts;

    @SerializedName("volunteers")
    public List<Volunteer> volunteers;

    /**
     * The filters come back as lists, so one response can cover several locations, venues or
     * functional areas at once.
     */
    public static class Params{

        @SerializedName("list_type")
        public String type;

        @SerializedName("location_id")
        public List<String> locationId;

        @SerializedName("venue_id")
        public List<String> venueId;

        @SerializedName("functional_area_id")
        public List<String> functionalAreaId;

        /**
         * page and perPage are primitive ints, so a missing key leaves 0 rather than null.
         */
        @SerializedName("page")
        public int page;

        @SerializedName("per_page")
        public int perPage;

    }

    public static class Counts{

        @SerializedName("all")
        public int all;

        @SerializedName("registered")
        public int registered;

        @SerializedName("not_registered")
        public int notRegistered;

    }

    public static class Volunteer{

        @SerializedName("id")
        public String id;

        @SerializedName("name")
        public String name;

        @SerializedName("functional_area_id")
        public String functionalAreaId;

        @SerializedName("location_id")
        public String locationId;

        @SerializedName("venue_id")
        public String venueId;

        @SerializedName("has_mobile_app")
        public boolean hasMobileApp;

        @SerializedName("local_name")
        public String localName;

        @SerializedName("volunteer_id")
        public String volunteerId;

    }


}
