/*
 * Plain data holder for a coupon push: type, date and shift identifiers.
 */
package com.mivania.fifa.device.fcm.model;

public class CouponPushEvent {

    public String type;

    public String date;

    public String shiftId;

    public String shiftVolunteerId;

}
