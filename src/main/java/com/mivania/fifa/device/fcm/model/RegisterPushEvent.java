/*
 * Data holder for a registration push: type, a numeric code and confirmationCode.
 */
package com.mivania.fifa.device.fcm.model;

public class RegisterPushEvent {

    public String type;

    public int code;

    public String confirmationCode;
}
