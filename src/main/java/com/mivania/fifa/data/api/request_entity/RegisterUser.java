/*
 * Registration body sending id, deviceId under imei, device type, fcmToken under device_token and
 * locale under lang; every field but locale is private and set only through the constructor.
 */
package com.mivania.fifa.data.api.request_entity;

import com.google.gson.annotations.SerializedName;

public class RegisterUser {
    @SerializedName("id")
    private String id;

    @SerializedName("imei")
    private String deviceId;

    @SerializedName("device_type")
    private String deviceType;

    @SerializedName("device_token")
    private String fcmToken;

    @SerializedName("lang")
    public String locale;

    /**
     * Arguments come in the order id, deviceId, fcmToken, deviceType, locale, which differs from
     * the field order.
     */
    public RegisterUser(String id, String deviceId, String fcmToken, String deviceType, String locale){
        this.id = id;
        this.deviceId = deviceId;
        this.fcmToken = fcmToken;
        this.deviceType = deviceType;
        this.locale = locale;
    }
}
