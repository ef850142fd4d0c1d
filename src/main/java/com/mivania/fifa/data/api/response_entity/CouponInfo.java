/*
 * Coupon count, request time and code, filled by Gson and Parcelable so it can pass between
 * Android components.
 */
package com.mivania.fifa.data.api.response_entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class CouponInfo implements Parcelable{
    /**
     * Leaves count at 0 and both strings null until Gson or the caller fills them.
     */
    public CouponInfo(){
    }

    @SerializedName("coupons_count")
    public int count;
    @SerializedName("coupon_request_datetime")
    public String couponRequestDateTime;
    @SerializedName("take_coupon_code")
    public String couponCode;

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes count, request time, code; the parcel constructor must read them back in this same
     * order.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.count);
        dest.writeString(this.couponRequestDateTime);
        dest.writeString(this.couponCode);
    }

    /**
     * Private, so instances are rebuilt from a parcel only through CREATOR.
     */
    private CouponInfo(Parcel in) {
        this.count = in.readInt();
        this.couponRequestDateTime = in.readString();
        this.couponCode = in.readString();
    }

    /**
     * Android's Parcelable contract looks up this static CREATOR field by name to rebuild objects
     * and arrays.
     */
    public static final Parcelable.Creator<CouponInfo> CREATOR = new Parcelable.Creator<CouponInfo>() {
        @Override
        public CouponInfo createFromParcel(Parcel source) {
            return new CouponInfo(source);
        }

        @Override
        public CouponInfo[] newArray(int size) {
            return new CouponInfo[size];
        }
    };
}
