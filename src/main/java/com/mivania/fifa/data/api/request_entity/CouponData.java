/*
 * Request body with a token and an id. The two-argument constructor takes id first, then token.
 */
package com.mivania.fifa.data.api.request_entity;

import com.google.gson.annotations.SerializedName;

public class CouponData {
    @SerializedName("token")
    public String token;

    @SerializedName("id")
    public String id;

    public CouponData(){
    }

    public CouponData(String id, String token){
        this.id = id;
        this.token = token;
    }
}
