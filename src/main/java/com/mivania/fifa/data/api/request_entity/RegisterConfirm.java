/*
 * Request body holding an id and a code that Gson writes under the key confirm. Both fields are
 * private and set only by the constructor.
 */
package com.mivania.fifa.data.api.request_entity;

import com.google.gson.annotations.SerializedName;

public class RegisterConfirm {
    @SerializedName("id")
    private String id;

    @SerializedName("confirm")
    private String confirmationCode;

    public RegisterConfirm(String id, String confirmationCode){
        this.id = id;
        this.confirmationCode = confirmationCode;
    }
}
