/*
 * Gson-mapped response holding a user's id, name, a code string and a manager flag, which is false
 * when the key is missing.
 */
package com.mivania.fifa.data.api.response_entity;

import com.google.gson.annotations.SerializedName;

public class RegisterResult {

    @SerializedName("id")
    public String id;

    @SerializedName("name")
    public String name;

    @SerializedName("is_manager")
    public boolean isManager;

    @SerializedName("code")
    public String code;
}
