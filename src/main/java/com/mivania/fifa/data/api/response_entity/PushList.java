/*
 * Response with a Push list and the int all_count, which is kept apart from the list's own size.
 */
package com.mivania.fifa.data.api.response_entity;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class PushList {
    @SerializedName("all_count")
    public int allCount;
    @SerializedName("pushes")
    public List<Push> pushes;
}
