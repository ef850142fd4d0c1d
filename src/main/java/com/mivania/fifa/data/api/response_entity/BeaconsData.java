/*
 * Response tree in which each venue holds locations and each location holds its beacon uuids.
 * Venue and Location both read their name and code from location_name and location_code.
 */
package com.mivania.fifa.data.api.response_entity;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class BeaconsData {
    @SerializedName("venues")
    public List<Venue> venues;

    public final static class Venue {
        @SerializedName("id")
        public String id;
        @SerializedName("locations")
        public List<Location> locations;
        @SerializedName("location_name")
        public String name;
        @SerializedName("location_code")
        public String code;
    }

    public final static class Location {
        @SerializedName("id")
        public String id;
        @SerializedName("ibeacons")
        public List<UUID> ibeacons;
        @SerializedName("location_name")
        public String name;
        @SerializedName("location_code")
        public String code;
    }

    /**
     * Wraps a single string read from the key uuid; it is not java.util.UUID.
     */
    public final static class UUID {
        public String uuid;
    }
}
