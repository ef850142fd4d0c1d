/*
 * String values naming shift states. check_in has the same text as PushEventUtils.CHECK_IN, but
 * the two are separate constants.
 */
package com.mivania.fifa.utils;

public class ShiftStatus {
    public static final String SCHEDULED = "scheduled";
    public static final String ATTENDED = "attended";
    public static final String TAKE_COUPON = "take_coupon";
    public static final String CHECK_IN = "check_in";
    public static final String ABSENT = "absent";
    public static final String RATING = "rating";
    public static final String CANCELLED = "cancelled";
}
