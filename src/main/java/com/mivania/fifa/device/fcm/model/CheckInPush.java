/*
 * Plain data holder for a check-in push: type, date, shiftId and volunterShiftId.
 */
package com.mivania.fifa.device.fcm.model;

public class CheckInPush {
    public String type;
    public String date;
    public String shiftId;
    public String volunterShiftId;
}
