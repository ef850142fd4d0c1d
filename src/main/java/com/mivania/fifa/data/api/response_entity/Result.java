/*
 * Reads the integer under the JSON key android into version, which stays 0 if the key is absent.
 */
package com.mivania.fifa.data.api.response_entity;

import com.google.gson.annotations.SerializedName;

public class Result {
    @SerializedName("android")
    public int version;
}
