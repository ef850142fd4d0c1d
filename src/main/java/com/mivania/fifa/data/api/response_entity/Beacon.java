/*
 * Holds one beacon as Gson reads it from the JSON keys "uuid" and "major_minor". It implements
 * Parcelable so a Beacon can be passed between Android components.
 */
package com.mivania.fifa.data.api.response_entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * One iBeacon of a shift: its uuid and "MAJOR_MINOR" pair.
 */
public class Beacon implements Parcelable {
    public Beacon() {
    }

    @SerializedName("uuid")
    public String id;
    @SerializedName("major_minor")
    public String majorMinor;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The fields are written in a fixed order, and Beacon(Parcel) must read them back in
        // exactly this order, or each value lands in the wrong field.
        dest.writeString(this.id);
        dest.writeString(this.majorMinor);
    }

    protected Beacon(Parcel in) {
        this.id = in.readString();
        this.majorMinor = in.readString();
    }

    public static final Parcelable.Creator<Beacon> CREATOR = new Parcelable.Creator<Beacon>() {
        @Override
        public Beacon createFromParcel(Parcel source) {
            return new Beacon(source);
        }

        @Override
        public Beacon[] newArray(int size) {
            return new Beacon[size];
        }
    };
}
