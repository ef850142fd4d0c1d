/*
 * Gson model of one volunteer centre: paired ru and en names, locations, addresses and address
 * descriptions, map coordinates, contact channels, and match-related fields with matching ru and
 * en texts. Every value arrives as a string except latitude and longitude, which are doubles and
 * read 0.0 when absent.
 */
package com.mivania.fifa.data.api.response_entity.information;

import com.google.gson.annotations.SerializedName;

public class VolunteerCentre {

    @SerializedName("en_name_mobile")
    public String enNameMobile;

    @SerializedName("ru_name_mobile")
    public String ruNameMobile;

    @SerializedName("venue")
    public String venue;

    @SerializedName("en_location")
    public String enLocation;

    @SerializedName("ru_location")
    public String ruLocation;

    @SerializedName("latitude")
    public double latitude;

    @SerializedName("longitude")
    public double longitude;

    @SerializedName("phone")
    public String phone;

    @SerializedName("vk")
    public String vk;

    @SerializedName("instagram")
    public String instagram;

    @SerializedName("telegram")
    public String telegram;

    @SerializedName("whats_app")
    public String whatsApp;

    @SerializedName("email")
    public String email;

    @SerializedName("en_address")
    public String enAddress;

    @SerializedName("ru_address")
    public String ruAddress;

    @SerializedName("en_address_desc")
    public String enAddressDescription;

    @SerializedName("ru_address_desc")
    public String ruAddressDescription;

    /**
     * The match flag and the before and after bounds are kept as raw strings exactly as sent;
     * nothing here parses them, so their format is left to whoever reads them.
     */
    @SerializedName("has_match")
    public String hasMatch;

    @SerializedName("not_match_before")
    public String notMatchBefore;

    @SerializedName("not_match_after")
    public String notMatchAfter;

    /**
     * Each of the three match states has a ru and an en text field, six in all, named after their
     * JSON keys.
     */
    @SerializedName("ru_not_match_before_text")
    public String ruNotMatchBeforeText;

    @SerializedName("en_not_match_before_text")
    public String enNotMatchBeforeText;

    @SerializedName("ru_not_match_after_text")
    public String ruNotMatchAfterText;

    @SerializedName("en_not_match_after_text")
    public String enNotMatchAfterText;

    @SerializedName("ru_has_match_text")
    public String ruHasMatchText;

    @SerializedName("en_has_match_text")
    public String enHasMatchText;
}
