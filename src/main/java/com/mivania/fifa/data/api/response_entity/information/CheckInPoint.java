/*
 * Gson model of one check-in point with paired ru and en names, addresses, address descriptions
 * and weekday and weekend text, plus map coordinates. Each ru_ and en_ JSON key maps to a matching
 * field, so callers pick the variant they need.
 */
package com.mivania.fifa.data.api.response_entity.information;

import com.google.gson.annotations.SerializedName;

public class CheckInPoint {

    @SerializedName("en_name_mobile")
    public String enNameMobile;

    @SerializedName("ru_name_mobile")
    public String ruNameMobile;

    /**
     * Primitive doubles, so absent coordinates read as 0.0.
     */
    @SerializedName("latitude")
    public double latitude;

    @SerializedName("longitude")
    public double longitude;

    @SerializedName("ru_address")
    public String ruAddress;

    @SerializedName("en_address")
    public String enAddress;

    @SerializedName("ru_address_desc")
    public String ruDescr;

    @SerializedName("en_address_desc")
    public String enDescr;

    @SerializedName("en_weekdays")
    public String enWeekdays;

    @SerializedName("ru_weekdays")
    public String ruWeekdays;

    @SerializedName("en_weekend")
    public String enWeekend;

    @SerializedName("ru_weekend")
    public String ruWeekend;
}
