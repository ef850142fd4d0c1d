/*
 * Gson wrapper for a list of Event objects under the JSON key events.
 */
package com.mivania.fifa.data.api.response_entity.event;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class EventListResult {

    @SerializedName("events")
    public List<Event> events;
}
