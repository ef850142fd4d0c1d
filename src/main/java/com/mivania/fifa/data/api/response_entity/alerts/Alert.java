/*
 * Gson model of one notification payload whose getters prefer one field and fall back to another.
 */
package com.mivania.fifa.data.api.response_entity.alerts;

import com.google.gson.annotations.SerializedName;

public class Alert {

    @SerializedName("id")
    public String id;

    @SerializedName("type")
    public String type;

    @SerializedName("date")
    public String date;

    @SerializedName("event_date")
    public String eventDate;

    @SerializedName("count")
    public String count;

    @SerializedName("shift_id")
    public String shiftId;

    /**
     * Returns shiftId when it is non-empty, else id; for example, shiftId "" and id "7" give "7".
     */
    public String getObjectId(){
        if (shiftId != null && !shiftId.isEmpty()){
            return shiftId;
        }
        return this.id;
    }

    /**
     * eventDate wins when non-empty; otherwise date is returned, which may itself be null.
     */
    public String getObjectDate(){
        if (eventDate != null && !eventDate.isEmpty()){
            return eventDate;
        }
        return this.date;
    }
}
