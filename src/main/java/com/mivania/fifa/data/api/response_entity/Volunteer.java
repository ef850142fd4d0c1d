/*
 * Volunteer summary with id, name, local name and app flag; it mirrors part of
 * PushVolunteerResult.Volunteer but is a separate class.
 */
package com.mivania.fifa.data.api.response_entity;

import com.google.gson.annotations.SerializedName;

public class Volunteer {

    @SerializedName("volunteer_id")
    public String volunteerId;

    @SerializedName("name")
    public String name;

    @SerializedName("local_name")
    public String localName;

    @SerializedName("has_mobile_app")
    public boolean hasMobileApp;
}
