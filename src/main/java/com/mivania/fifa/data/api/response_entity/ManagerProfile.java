/*
 * Profile response with an id, a login and a name.
 */
package com.mivania.fifa.data.api.response_entity;

import com.google.gson.annotations.SerializedName;

public class ManagerProfile {
    @SerializedName("id")
    public String id;
    @SerializedName("login")
    public String login;
    @SerializedName("name")
    public String name;
}
