/*
 * Gson-mapped authentication response carrying a user id, a manager flag and a token string.
 */
package com.mivania.fifa.data.api.response_entity;

import com.google.gson.annotations.SerializedName;

public class UserToken {

    @SerializedName("id")
    public String id;

    @SerializedName("is_manager")
    public boolean isManager;

    @SerializedName("token")
    public String token;
}
