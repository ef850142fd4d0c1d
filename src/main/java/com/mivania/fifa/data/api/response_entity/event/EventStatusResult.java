/*
 * Gson wrapper holding one Event read from the JSON key event.
 */
package com.mivania.fifa.data.api.response_entity.event;

import com.google.gson.annotations.SerializedName;

public class EventStatusResult {

    @SerializedName("event")
    public Event event;

}
