/*
 * Gson model of one contact person: role, avatar, full name in plain and Cyrillic form, and the
 * channels messenger group, phone, telegram, whats_app and email. The email field maps from the
 * key m_email, not email.
 */
package com.mivania.fifa.data.api.response_entity.information;

import com.google.gson.annotations.SerializedName;

public class FunctionManager {

    @SerializedName("user_role")
    public String userRole;

    @SerializedName("avatar")
    public String avatar;

    @SerializedName("full_name")
    public String fullName;

    @SerializedName("full_name_cyrillic")
    public String fullNameCyrillic;

    @SerializedName("messenger_group")
    public String messengerGroup;

    @SerializedName("phone")
    public String phone;

    @SerializedName("telegram")
    public String telegram;

    @SerializedName("whats_app")
    public String whatsapp;

    @SerializedName("m_email")
    public String email;
}
