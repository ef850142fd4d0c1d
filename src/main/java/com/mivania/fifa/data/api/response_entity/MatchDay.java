/*
 * One match: its number, venue id, name and code, start time and two countries, filled by Gson.
 * Being Parcelable, it can be written to an Android Parcel and rebuilt through CREATOR, which
 * calls the protected parcel constructor.
 */
package com.mivania.fifa.data.api.response_entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class MatchDay implements Parcelable {
    /**
     * Leaves number at 0 and every string null until Gson or the caller fills them.
     */
    public MatchDay(){
    }

    @SerializedName("number")
    public int number;
    @SerializedName("venue_id")
    public String venueId;
    @SerializedName("venue_name")
    public String venueName;
    @SerializedName("venue_code")
    public String venueCode;
    @SerializedName("start_datetime")
    public String startDateTime;
    @SerializedName("first_country")
    public String firstCountry;
    @SerializedName("second_country")
    public String secondCountry;

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Fields go out as number, venue id, name, code, start time, first and second country; reading
     * must follow this exact order or values shift into the wrong fields.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.number);
        dest.writeString(this.venueId);
        dest.writeString(this.venueName);
        dest.writeString(this.venueCode);
        dest.writeString(this.startDateTime);
        dest.writeString(this.firstCountry);
        dest.writeString(this.secondCountry);
    }

    /**
     * Mirrors writeToParcel field by field; a field added to one method needs the same position in
     * the other.
     */
    protected MatchDay(Parcel in) {
        this.number = in.readInt();
        this.venueId = in.readString();
        this.venueName = in.readString();
        this.venueCode = in.readString();
        this.startDateTime = in.readString();
        this.firstCountry = in.readString();
        this.secondCountry = in.readString();
    }

    /**
     * Android's Parcelable contract looks up this static CREATOR by name; newArray only allocates
     * an empty array.
     */
    public static final Parcelable.Creator<MatchDay> CREATOR = new Parcelable.Creator<MatchDay>() {
        @Override
        public MatchDay createFromParcel(Parcel source) {
            return new MatchDay(source);
        }

        @Override
        public MatchDay[] newArray(int size) {
            return new MatchDay[size];
        }
    };
}
