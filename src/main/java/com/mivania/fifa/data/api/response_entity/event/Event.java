/*
 * Gson model of an event that also implements Parcelable so it can be passed between Android
 * components. Gson fills the public fields from JSON, while the private Parcel constructor and
 * writeToParcel serialize them in one fixed order, and CREATOR is the entry point Android uses to
 * rebuild instances. A field added on one side of the Parcel code must be added at the same
 * position on the other, or every later read lands on the wrong value.
 */
package com.mivania.fifa.data.api.response_entity.event;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Event implements Parcelable {

    @SerializedName("id")
    public String id;

    @SerializedName("start_datetime")
    public String startDateTime;

    /**
     * isGoing and the two counts are strings here, so callers must parse them; PlaceCount carries
     * the same counts as ints.
     */
    @SerializedName("is_going")
    public String isGoing;

    @SerializedName("places_count")
    public String placesCount;

    @SerializedName("available_count")
    public String availableCount;

    @SerializedName("venue_id")
    public String venueId;

    @SerializedName("venue_name")
    public String venueName;

    @SerializedName("duration")
    public String duration;

    @SerializedName("ru_title")
    public String ruTitle;

    @SerializedName("en_title")
    public String enTitle;

    @SerializedName("ru_desc")
    public String ruDesc;

    @SerializedName("en_desc")
    public String enDesc;

    @SerializedName("ru_location")
    public String ruLocation;

    @SerializedName("en_location")
    public String enLocation;

    @SerializedName("ru_address")
    public String ruAddress;

    @SerializedName("en_address")
    public String enAddress;

    @SerializedName("latitude")
    public double latitude;

    @SerializedName("longitude")
    public double longitude;

    @SerializedName("languages")
    public List<String> languages;

    /**
     * Gson uses this no-argument constructor when creating instances from JSON, and callers can
     * build an empty Event with it.
     */
    public Event(){

    }

    /**
     * Reads values back strictly in the order writeToParcel wrote them: fourteen strings, then the
     * two coordinates as doubles, then the language list.
     */
    private Event(Parcel parcel){
        this.id = parcel.readString();
        this.startDateTime = parcel.readString();
        this.isGoing = parcel.readString();
        this.venueId = parcel.readString();
        this.venueName = parcel.readString();
        this.duration = parcel.readString();
        this.ruTitle = parcel.readString();
        this.enTitle = parcel.readString();
        this.ruDesc = parcel.readString();
        this.enDesc = parcel.readString();
        this.ruLocation = parcel.readString();
        this.enLocation = parcel.readString();
        this.ruAddress = parcel.readString();
        this.enAddress = parcel.readString();
        this.latitude = parcel.readDouble();
        this.longitude = parcel.readDouble();
        this.languages = parcel.createStringArrayList();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.startDateTime);
        dest.writeString(this.isGoing);
        dest.writeString(this.venueId);
        dest.writeString(this.venueName);
        dest.writeString(this.duration);
        dest.writeString(this.ruTitle);
        dest.writeString(this.enTitle);
        dest.writeString(this.ruDesc);
        dest.writeString(this.enDesc);
        dest.writeString(this.ruLocation);
        dest.writeString(this.enLocation);
        dest.writeString(this.ruAddress);
        dest.writeString(this.enAddress);
        dest.writeDouble(this.latitude);
        dest.writeDouble(this.longitude);
        // A null list is written as a null marker, which createStringArrayList turns back into
        // null.
        dest.writeStringList(this.languages);
    }

    /**
     * Returns 0 because no file descriptors are written into the parcel.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Parcelable requires this static field name; createFromParcel delegates to the private
     * constructor and newArray allocates a typed array of nulls.
     */
    public static final Parcelable.Creator<Event> CREATOR = new Parcelable.Creator<Event>() {

        @Override
        public Event createFromParcel(Parcel source) {
            return new Event(source);
        }

        @Override
        public Event[] newArray(int size) {
            return new Event[size];
        }
    };
}
