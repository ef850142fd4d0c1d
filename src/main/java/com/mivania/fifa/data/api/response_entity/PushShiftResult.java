/*
 * Response wrapping the PushShift list read from the key shifts.
 */
package com.mivania.fifa.data.api.response_entity;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class PushShiftResult {
    @SerializedName("shifts")
    public List<PushShift> shifts;

}
