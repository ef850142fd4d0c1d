/*
 * Holds one calendar cell's day, month, date, date-string key, and active and day-off flags.
 */
package com.mivania.fifa.presentation.shifts.model;

import java.util.Date;

public class CustomDate {
    public int day;
    public int month;
    public Date date;
    public String dateString;

    public boolean isActive;
    public boolean isDayOff;
}
