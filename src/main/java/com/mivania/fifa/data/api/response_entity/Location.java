/*
 * Holds one location as Gson maps it from the JSON keys in the annotations. It flattens itself
 * into a Parcel so it can travel in bundles and intents.
 */
package com.mivania.fifa.data.api.response_entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * One map location of a venue, as listed by the maps request and inside pushes.
 */
public class Location implements Parcelable {
    public Location() {
    }

    @SerializedName("id")
    public String id;
    @SerializedName("location_name")
    public String name;
    @SerializedName("location_code")
    public String code;
    @SerializedName("venue_id")
    public String venueId;
    @SerializedName("venue_name")
    public String venueName;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The five strings go out in this order, and Location(Parcel) reads them back in the same
        // order. A new field has to be added at the same place in both methods.
        dest.writeString(this.id);
        dest.writeString(this.name);
        dest.writeString(this.code);
        dest.writeString(this.venueId);
        dest.writeString(this.venueName);
    }

    protected Location(Parcel in) {
        this.id = in.readString();
        this.name = in.readString();
        this.code = in.readString();
        this.venueId = in.readString();
        this.venueName = in.readString();
    }

    /**
     * Parcel looks up this CREATOR to rebuild a single Location or an array of them.
     */
    public static final Parcelable.Creator<Location> CREATOR = new Parcelable.Creator<Location>() {
        @Override
        public Location createFromParcel(Parcel source) {
            return new Location(source);
        }

        @Override
        public Location[] newArray(int size) {
            return new Location[size];
        }
    };
}
