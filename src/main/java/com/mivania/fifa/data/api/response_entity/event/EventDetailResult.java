/*
 * Combines one Event with a separate PlaceCount block that holds its place totals as integers.
 */
package com.mivania.fifa.data.api.response_entity.event;

import com.google.gson.annotations.SerializedName;

public class EventDetailResult {

    @SerializedName("event")
    public Event event;

    @SerializedName("places_count")
    public PlaceCount placeCount;
}
