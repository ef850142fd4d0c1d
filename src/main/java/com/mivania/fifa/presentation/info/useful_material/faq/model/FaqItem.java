/*
 * Holds one FAQ entry: an id, plus a title and a description in two languages. It is Parcelable so
 * it can travel inside a Bundle or Intent. The private Parcel constructor must read the five
 * strings in the same order that writeToParcel writes them, so a new field must be added to both
 * in the same place.
 */
package com.mivania.fifa.presentation.info.useful_material.faq.model;

import android.os.Parcel;
import android.os.Parcelable;

public class FaqItem implements Parcelable {

    public String id;
    public String titleRu;
    public String titleEn;
    public String descriptionRu;
    public String descriptionEn;

    public FaqItem() {
    }

    private FaqItem(Parcel in) {
        id = in.readString();
        titleRu = in.readString();
        titleEn = in.readString();
        descriptionRu = in.readString();
        descriptionEn = in.readString();
    }

    /**
     * The Parcelable framework uses this CREATOR to rebuild single items and arrays from a Parcel.
     */
    public static final Creator<FaqItem> CREATOR = new Creator<FaqItem>() {
        @Override
        public FaqItem createFromParcel(Parcel in) {
            return new FaqItem(in);
        }

        @Override
        public FaqItem[] newArray(int size) {
            return new FaqItem[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(titleRu);
        dest.writeString(titleEn);
        dest.writeString(descriptionRu);
        dest.writeString(descriptionEn);
    }
}
