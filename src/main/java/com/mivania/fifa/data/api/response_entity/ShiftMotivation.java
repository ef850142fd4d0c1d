/*
 * Holds three Gson-mapped flags for a shift's motivation items (flag, ball, cup); each is false
 * when its key is absent.
 */
package com.mivania.fifa.data.api.response_entity;

import com.google.gson.annotations.SerializedName;

public class ShiftMotivation {

    @SerializedName("is_flag_given")
    public boolean isFlagGiven;

    @SerializedName("is_ball_given")
    public boolean isBallGiven;

    @SerializedName("is_cup_given")
    public boolean isCupGiven;
}
