/*
 * Contract for notification list rows, which expose a view type, a date string and an integer read
 * status.
 */
package com.mivania.fifa.presentation.notifications.list.model;

public interface NotificationItem {
    int getType();
    String getDate();
    int getReadStatus();
}
