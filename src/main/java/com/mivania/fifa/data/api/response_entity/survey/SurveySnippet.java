/*
 * Survey summary that also serves as a notification list item. It reports its start time as the
 * item date, its read flag as 1 or 0, and a fixed type code.
 */
package com.mivania.fifa.data.api.response_entity.survey;

import com.google.gson.annotations.SerializedName;
import com.mivania.fifa.presentation.notifications.list.model.NotificationItem;

public class SurveySnippet implements NotificationItem {

    @SerializedName("id")
    public String id;

    @SerializedName("title")
    public String title;

    @SerializedName("description")
    public String description;

    @SerializedName("start_datetime")
    public String startDateTime;

    @SerializedName("end_datetime")
    public String endDateTime;

    @SerializedName("is_anonymous")
    public boolean isAnonymous;

    public boolean isRead;

    @Override
    public String getDate() {
        return startDateTime;
    }

    @Override
    public int getReadStatus() {
        return isRead ? 1 : 0;
    }

    @Override
    public int getType() {
        return 3;
    }
}
