/*
 * Holds string keys that code uses to store and read values by name. The writer and the reader of
 * a value must use the same constant, and every field is a public static final String.
 */
package com.mivania.fifa.utils;

public class IntentKeys {

    public static final String ID = "id";
    public static final String TYPE = "type";
    public static final String START = "start";
    public static final String TITLE = "title";
    public static final String URL = "url";
    public static final String SHIFT = "shift";
    public static final String MATCH = "match";
    public static final String LATITUDE = "latitude";
    public static final String LONGITUDE = "longitude";
    public static final String EVENTS = "events";
    /**
     * Values mix camelCase and snake_case, so they must be copied exactly: EVENT_ID is "eventId"
     * and SHIFT_ID is "shiftId", while NEWS_ID is "news_id". A lookup with "event_id" would not
     * match.
     */
    public static final String EVENT_ID = "eventId";
    public static final String SHIFT_ID = "shiftId";
    public static final String IS_LIST = "is_list";
    public static final String FILTERS = "filters";
    public static final String LOCATION = "location";
    public static final String IS_LOG_OUT = "is_log_out";
    public static final String VIDEO_URL = "video_url";
    public static final String PUSH = "push";
    public static final String NEWS_ID = "news_id";
    public static final String DATE = "date";
    public static final String IDS = "ids";
    public static final String SELECTED_IDS = "selected_ids";
    public static final String PHRASE = "phrase";
    public static final String BEACONS = "beacons";
    public static final String STICKER_ID = "sticker_id";
    public static final String PUSH_ID = "push_id";
    public static final String IS_FROM_PUSH_LIST = "is_from_push_list";
    public static final String FUNCTION_ID = "function_id";
    public static final String VENUE_ID = "venue_id";
    public static final String VENUE_NAME = "venue_name";
}
