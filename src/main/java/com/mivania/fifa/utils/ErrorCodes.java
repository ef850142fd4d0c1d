/*
 * Named integer codes for error conditions, grouped by area: general and authentication,
 * identification and registration, beacons, check-in, coupons, manager functions and surveys.
 */
package com.mivania.fifa.utils;

public class ErrorCodes {

    /**
     * As static final ints, these values are inlined into the code that uses them, so changing one
     * requires recompiling its callers.
     */
    public static final int UNKNOWN_ERROR = 1000;
    public static final int FCM_ERROR = 100_000;
    public static final int AUTH_ERROR = 402;
    public static final int AUTH_ERROR2 = 401;

    /**
     * Every value in the class is distinct, which lets callers switch over them; a new constant
     * must not reuse an existing number.
     */
    public static final int EMPTY_ID = 100;
    public static final int EMPTY_DEVICE_ID = 101;
    public static final int VOLUNTEER_ID_NOT_FOUND = 102;
    public static final int FCM_TOKEN_EMPTY = 103;
    public static final int DEVICE_TYPE_EMPTY = 104;
    public static final int NO_SHIFTS = 105;
    public static final int NOT_ASSIGNED = 106;
    public static final int BEACON_ID_IS_EMPTY = 120;
    public static final int LOCATION_ID = 121;
    public static final int BEACON_NOT_FOUND = 123;
    public static final int CONFIRMATION_CODE_IS_EMPTY = 111;
    public static final int VOLUNTEER_ID_IS_EMPTY = 110;
    public static final int VOLUNTEER_NOT_FOUND = 112;
    /**
     * Constants are not in numeric order: check-in codes run from 130 to 140 with 137 not assigned
     * here, and 133 is declared further down.
     */
    public static final int CHECK_IN_BEACON_NOT_FOUND = 132;
    public static final int CHECK_IN_BEACON_IS_EMPTY = 130;
    public static final int CHECK_IN_SHIFT_ID_IS_EMPTY = 131;
    public static final int CHECK_IN_SHIFT_ID_NOT_FOUND = 134;
    public static final int CHECK_IN_VOLUNTEER_NOT_FOUND = 135;
    public static final int CHECK_IN_SHIFT_AND_BEACON_LOCATION_MISMATCH = 136;

    public static final int CHECK_IN_BEACON_NOT_LINKED_TO_LOCATION = 133;
    public static final int CHECK_IN_JOB_NOT_FOUND = 138;
    public static final int CHECK_IN_JOB_STATUS_NOT_ACTIVE = 139;
    public static final int CHECK_IN_REGISTER_TIME_MISMATCH = 140;

    public static final int COUPON_ID_IS_EMPTY = 150;
    public static final int COUPON_SHIFT_ID_IS_EMPTY = 151;
    public static final int COUPON_CHECK_IN_NOT_FINISHED = 152;
    public static final int COUPON_IS_ALREADY_GIVEN = 153;

    public static final int MANAGER_NOT_HAVE_FUNCTION = 160;
    public static final int MANAGER_NOT_HAVE_VENUE = 161;
    public static final int MANAGER_SHIFT_NOT_FOUND = 163;
    public static final int MANAGER_TYPE_NOT_FOUND = 164;
    public static final int DATA_NOT_FOUND = 2_000;
    /**
     * ALREADY_CHECK_IN is 1360 and DATA_NOT_FOUND is 2000, outside the three-digit ranges of their
     * neighbours, so range checks by group would miss them.
     */
    public static final int ALREADY_CHECK_IN = 1360;
    public static final int VOL_SHIFT_STATUS_ERROR = 165;

    public static final int SURVEY_NOT_FOUND = 200;
    public static final int SURVEY_ANSWER_EMPTY = 201;
    public static final int SURVEY_QUESTION_NOT_FOUND = 202;
    public static final int SURVEY_TIME_NOT_STARTED = 203;
    public static final int SURVEY_TIME_FINISHED = 204;
}
