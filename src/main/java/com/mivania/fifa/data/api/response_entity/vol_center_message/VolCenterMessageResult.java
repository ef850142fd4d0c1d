/*
 * Wraps one message, reusing the request-side VolCenterMessage type to parse the response.
 */
package com.mivania.fifa.data.api.response_entity.vol_center_message;

import com.google.gson.annotations.SerializedName;
import com.mivania.fifa.data.api.request_entity.VolCenterMessage;

public class VolCenterMessageResult {

    @SerializedName("message")
    public VolCenterMessage message;
}
