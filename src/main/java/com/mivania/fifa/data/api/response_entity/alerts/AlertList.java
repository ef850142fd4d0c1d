/*
 * Page of notifications, each wrapped in an AlertWrapper, plus allCount, a total that Gson reads
 * as 0 when absent.
 */
package com.mivania.fifa.data.api.response_entity.alerts;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class AlertList {

    @SerializedName("notifications")
    public List<AlertWrapper> alerts;

    @SerializedName("all_count")
    public int allCount;
}
