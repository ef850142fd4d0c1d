/*
 * Push message filled by Gson, also shown as a NotificationItem and passed between Android
 * components as a Parcelable. Gson sets the annotated fields, while isRead and userId have no
 * annotation and so match JSON keys of the same name. The NotificationItem getters expose the
 * date, a 0/1 read status and a fixed type, and the parcel methods write and read a subset of the
 * fields in one fixed order.
 */
package com.mivania.fifa.data.api.response_entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.mivania.fifa.presentation.notifications.list.model.NotificationItem;

import java.util.List;

public class Push implements Parcelable, NotificationItem{
    public Push() {
    }

    @SerializedName("id")
    public String id;
    @SerializedName("title")
    public String title;
    @SerializedName("text")
    public String text;
    @SerializedName("datetime")
    public String dateTime;
    @SerializedName("is_active")
    public boolean isActive;
    /**
     * Gson fills this only from a key named isRead; writeToParcel and the parcel constructor carry
     * it across a parcel.
     */
    public boolean isRead;
    @SerializedName("volunteer_count")
    public int volunteersCount;
    @SerializedName("locations")
    public List<Location> locations;
    @SerializedName("functional_areas")
    public List<FunctionalArea> functionalAreas;
    @SerializedName("venues")
    public List<Venue> venues;
    @SerializedName("sticker_id")
    public String stickerId;
    public String userId;
    @SerializedName("volunteers")
    public List<PushVolunteerResult.Volunteer> volunteers;

    @Override
    public String getDate() {
        return dateTime;
    }

    /**
     * Maps the boolean to an int: 1 when read, 0 otherwise.
     */
    @Override
    public int getReadStatus() {
        return isRead ? 1 : 0;
    }

    /**
     * Always 1 for Push, the type code it reports as a NotificationItem.
     */
    @Override
    public int getType() {
        return 1;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Order here is id, title, text, date, volunteer count, locations, sticker id, active, read,
     * user id; the parcel constructor reads in the same order.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.title);
        dest.writeString(this.text);
        dest.writeString(this.dateTime);
        dest.writeInt(this.volunteersCount);
        // Written as a typed list so the parcel constructor can rebuild it with Location.CREATOR.
        dest.writeTypedList(this.locations);
        dest.writeString(this.stickerId);
        // Booleans travel as one byte each, 1 or 0, and are read back as true for any non-zero
        // byte.
        dest.writeByte(this.isActive ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isRead ? (byte) 1 : (byte) 0);
        dest.writeString(this.userId);
    }

    /**
     * Any field added to the parcel must be read here at the same position it is written.
     */
    protected Push(Parcel in) {
        this.id = in.readString();
        this.title = in.readString();
        this.text = in.readString();
        this.dateTime = in.readString();
        this.volunteersCount = in.readInt();
        this.locations = in.createTypedArrayList(Location.CREATOR);
        this.stickerId = in.readString();
        this.isActive = in.readByte() != 0;
        this.isRead = in.readByte() != 0;
        this.userId = in.readString();
    }

    public static final Parcelable.Creator<Push> CREATOR = new Parcelable.Creator<Push>() {
        @Override
        public Push createFromParcel(Parcel source) {
            return new Push(source);
        }

        @Override
        public Push[] newArray(int size) {
            return new Push[size];
        }
    };
}
