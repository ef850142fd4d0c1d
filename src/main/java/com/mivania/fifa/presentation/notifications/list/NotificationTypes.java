/*
 * Integer codes from NotificationItem.getType(); onItemClick compares them to choose the cast and
 * handler.
 */
package com.mivania.fifa.presentation.notifications.list;

public class NotificationTypes {
    public static final int LOAD_MORE = 0;
    public static final int NOTIFICATION = 1;
    public static final int ALERT = 2;
    public static final int SURVEY = 3;
}
