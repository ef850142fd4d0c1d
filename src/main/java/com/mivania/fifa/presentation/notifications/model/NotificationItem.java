/*
 * Base holder of shared notification data: an id, title, integer type code, date string and read
 * flag.
 */
package com.mivania.fifa.presentation.notifications.model;

public abstract class NotificationItem {
    public String id;
    public String title;
    public int type;
    public String date;
    public boolean isRead;
}
