/*
 * Plain data holder for a shift reminder: type, date, id and shiftId.
 */
package com.mivania.fifa.device.fcm.model;

public class ShiftReminderPush {
    public String type;
    public String date;
    public String id;
    public String shiftId;
}
