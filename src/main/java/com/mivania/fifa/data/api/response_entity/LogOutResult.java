/*
 * Single-string response read from the key result.
 */
package com.mivania.fifa.data.api.response_entity;

import com.google.gson.annotations.SerializedName;

public class LogOutResult {
    @SerializedName("result")
    public String result;
}
