/*
 * Response whose JSON key result is read into the field version.
 */
package com.mivania.fifa.data.api.request_entity;

import com.google.gson.annotations.SerializedName;

public class TokenUpdateResult {
    @SerializedName("result")
    public String version;
}
