/*
 * Plain record of one service alert, mapped to and from the notifications table by
 * TableNotification; as a NotificationItem it reports type 2, read status 1 or 0, and createdAt as
 * its date.
 */
package com.mivania.fifa.data.db;

import com.mivania.fifa.presentation.notifications.list.model.NotificationItem;

public class ServiceNotification implements NotificationItem{
    public String id;
    public String objectId;
    public String type;
    public String userId;
    public String title;
    public String date;
    public boolean isActive;
    public boolean isRead;
    public String createdAt;

    @Override
    public int getType() {
        return 2;
    }

    @Override
    public int getReadStatus() {
        return isRead ? 1 : 0;
    }

    @Override
    public String getDate() {
        return createdAt;
    }
}
