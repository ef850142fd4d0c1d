/*
 * Data tree holding permission names from secure_objects, venues with their locations, and
 * functional areas. Its Venue class is separate from BeaconsData.Venue and has no code field.
 */
package com.mivania.fifa.data.api.response_entity;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ManagerData {
    @SerializedName("secure_objects")
    public List<Permission> permissions;
    @SerializedName("venues")
    public List<Venue> venues;
    @SerializedName("functional_areas")
    public List<FunctionalArea> functionalAreas;

    /**
     * name is read from location_name, not from a name key.
     */
    public final static class Venue {
        @SerializedName("id")
        public String id;
        @SerializedName("locations")
        public List<Location> locations;
        @SerializedName("location_name")
        public String name;
    }

    /**
     * Wraps a single name string per secure_objects entry.
     */
    public final static class Permission {
        @SerializedName("name")
        public String name;
    }
}
