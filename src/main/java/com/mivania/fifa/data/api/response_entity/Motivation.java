/*
 * Counts of flags, medals, cups and balls plus an is_medal flag; each is 0 or false when missing
 * from the JSON.
 */
package com.mivania.fifa.data.api.response_entity;

import com.google.gson.annotations.SerializedName;

public class Motivation {
    @SerializedName("flag_count")
    public int flagCount;
    @SerializedName("medal_count")
    public int medalCount;
    @SerializedName("cup_count")
    public int cupCount;
    @SerializedName("balls_count")
    public int ballsCount;
    @SerializedName("is_medal")
    public boolean isMedal;
}
