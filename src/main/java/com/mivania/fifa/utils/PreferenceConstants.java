/*
 * Names the string keys for values the app saves and reads back, such as tokens, profiles and the
 * IS_ flags. A stored value is found again only under the same string. Editing a constant's value,
 * such as the suffix in IS_TRANSLATOR_UPDATED, leaves anything saved under the old string unread.
 */
package com.mivania.fifa.utils;

public class PreferenceConstants {
    public static final String FCM_TOKEN = "fcm_token";
    public static final String DEVICE_TOKEN = "device_token";
    public static final String AUTH_TOKEN = "auth_token";
    public static final String USER_ID = "user_id";
    public static final String MANAGER_DATA = "manager_data";
    public static final String NAME = "device_settings";
    public static final String IS_FCM_TOKEN_SEND_TO_SERVER = "is_fcm_token_send";
    public static final String IS_START_DATA_LOADED = "is_start_date_loaded";
    public static final String IS_LOCALE_SENT = "is_locale_sent";
    public static final String IS_TRANSLATOR_UPDATED = "is_translator_updated15";
    public static final String USER_PROFILE = "user_profile";
    public static final String MANAGER_PROFILE = "manager_profile";
    public static final String USER_TOKEN = "user_token";
}
