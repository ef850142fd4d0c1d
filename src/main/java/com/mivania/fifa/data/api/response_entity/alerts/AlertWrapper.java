/*
 * Envelope around one Alert: its own id and datetime, with the payload nested under the JSON key
 * data.
 */
package com.mivania.fifa.data.api.response_entity.alerts;

import com.google.gson.annotations.SerializedName;

public class AlertWrapper {

    @SerializedName("id")
    public String id;

    @SerializedName("data")
    public Alert alert;

    @SerializedName("datetime")
    public String dateTime;

}
