/*
 * Holds one news category, its id and display name, filled by Gson from the "id" and "name" keys
 * and passed between screens as a Parcelable.
 */
package com.mivania.fifa.data.api.response_entity.news;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class NewsCategory implements Parcelable {
    public NewsCategory() {
    }

    @SerializedName("id")
    public String id;

    @SerializedName("name")
    public String name;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.name);
    }

    /**
     * Reads id and then name, the order in which writeToParcel writes them.
     */
    protected NewsCategory(Parcel in) {
        this.id = in.readString();
        this.name = in.readString();
    }

    /**
     * Android rebuilds instances through this CREATOR, so it has to stay public, static and final.
     */
    public static final Parcelable.Creator<NewsCategory> CREATOR = new Parcelable.Creator<NewsCategory>() {
        @Override
        public NewsCategory createFromParcel(Parcel source) {
            return new NewsCategory(source);
        }

        @Override
        public NewsCategory[] newArray(int size) {
            return new NewsCategory[size];
        }
    };
}
