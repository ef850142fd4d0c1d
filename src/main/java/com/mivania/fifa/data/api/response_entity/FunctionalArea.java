/*
 * Id and name pair used in ManagerData and Push lists.
 */
package com.mivania.fifa.data.api.response_entity;

import com.google.gson.annotations.SerializedName;

public class FunctionalArea {
    @SerializedName("id")
    public String id;
    @SerializedName("name")
    public String name;
}
