/*
 * Plain data holder for a shift push: type, date, id and shiftId.
 */
package com.mivania.fifa.device.fcm.model;

public class ShiftPushEvent {

    public String type;

    public String date;

    public String id;

    public String shiftId;
}
