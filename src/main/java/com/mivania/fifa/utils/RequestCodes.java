/*
 * Request codes for startActivityForResult, one per screen kind and all distinct, so a result can
 * be matched to the screen that was launched.
 */
package com.mivania.fifa.utils;

public class RequestCodes {
    public static final int SHIFT_DETAIL_VIEW = 2;
    public static final int SHOW_PUSH_DETAIL = 3;
    public static final int SHIFT_AND_EVENT_DETAIL = 4;
    public static final int FILTER_VIEW = 5;
    public static final int PROFILE_VIEW = 6;
    public static final int NEWS_DETAIL = 7;
    public static final int USEFUL_MATERIALS = 8;
    public static final int SURVEY_DETAIL = 9;
    public static final int EVENT_DETAIL = 10;
    public static final int SHIFT_FILTER = 11;
}
