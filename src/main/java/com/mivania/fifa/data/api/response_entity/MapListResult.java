/*
 * Response wrapping the Location list read from the key locations.
 */
package com.mivania.fifa.data.api.response_entity;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class MapListResult {
    @SerializedName("locations")
    public List<Location> locations;
}
