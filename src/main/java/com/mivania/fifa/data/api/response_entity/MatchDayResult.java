/*
 * Response wrapping the MatchDay list read from the key matches.
 */
package com.mivania.fifa.data.api.response_entity;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class MatchDayResult {
    @SerializedName("matches")
    public List<MatchDay> matches;
}
