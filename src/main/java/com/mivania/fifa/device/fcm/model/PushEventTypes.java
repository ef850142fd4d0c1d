/*
 * String constants, one per kind of push event, grouped by area: map updates; shifts (updates,
 * reminders, registration, creation); check-in, registration, news and useful materials; survey
 * creation, deletion and update; event notifications, creation and update; push creation and
 * deletion; and taking a coupon. The payload classes in this package carry a type string of their
 * own.
 */
package com.mivania.fifa.device.fcm.model;

/**
 * Constants for push (FCM) event types
 */
public class PushEventTypes {

    public static final String MAP_UPDATED = "map_updated";

    public static final String SHIFT_UPDATE = "shift_updated";
    public static final String SHIFT_ONE_HOUR = "one_hour_shift";
    public static final String SHIFT_TWO_HOUR = "three_hour_shift";
    public static final String SHIFT_DAY_TO = "day_to_shift";
    public static final String SHIFT_REGISTER = "register_to_shift";
    public static final String NEW_SHIFT = "shift_created";

    public static final String CHECK_IN = "check_in";
    public static final String REGISTER = "register";
    public static final String NEWS = "news";
    public static final String USEFUL_MATERIALS = "useful_material";

    public static final String SURVEY_CREATED = "survey_created";
    public static final String SURVEY_DELETED = "survey_deleted";
    public static final String SURVEY_UPDATED = "survey_updated";

    public static final String EVENT_NOTIFY = "event_notify";
    public static final String EVENT_CREATED = "event_created";
    public static final String EVENT_UPDATED = "event_updated";

    public static final String PUSH_CREATED = "push_created";
    public static final String PUSH_DELETED = "push_deleted";

    public static final String TAKE_COUPON = "take_coupon";

}
