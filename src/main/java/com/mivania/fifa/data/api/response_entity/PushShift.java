/*
 * One shift line for push targeting, with id, start and end dates, location and position code;
 * format turns it into a single display string.
 */
package com.mivania.fifa.data.api.response_entity;

import com.google.gson.annotations.SerializedName;
import com.mivania.fifa.utils.DateUtils;

public class PushShift {
    @SerializedName("id")
    public String id;
    @SerializedName("start_date")
    public String startDate;
    @SerializedName("end_date")
    public String endDate;
    @SerializedName("location")
    public String location;
    @SerializedName("position_code")
    public String positionCode;

    // Builds "day.month time position - location" from a "yyyy-MM-dd ..." start date
    public String format(){
        // Needs startDate of at least 10 characters, or substring throws; a null startDate throws
        // too, while a null positionCode or location becomes the text null.
        return startDate.substring(8,10) + "." + startDate.substring(5,7) + " " + DateUtils.extractTime(startDate) + " " +
                positionCode + " - " + location;
    }
}
