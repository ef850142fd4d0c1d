/*
 * Request body serialized as token, shift_id and ibeacon. The empty constructor leaves all three
 * null; the other sets all three.
 */
package com.mivania.fifa.data.api.request_entity;

import com.google.gson.annotations.SerializedName;

public class CheckIn {
    @SerializedName("token")
    public String token;
    @SerializedName("shift_id")
    public String shiftId;
    @SerializedName("ibeacon")
    public String ibeacon;

    public CheckIn(){
    }

    public CheckIn(String token, String shiftId, String ibeacon){
        this.token = token;
        this.shiftId = shiftId;
        this.ibeacon = ibeacon;
    }
}
