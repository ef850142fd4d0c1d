/*
 * Place totals as ints, so missing keys read as 0; Event keeps the same values as strings.
 */
package com.mivania.fifa.data.api.response_entity.event;

import com.google.gson.annotations.SerializedName;

public class PlaceCount {

    @SerializedName("places_count")
    public int placeCount;

    @SerializedName("available_count")
    public int availableCount;
}
