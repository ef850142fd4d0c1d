/*
 * Holds one sustainability entry, an id plus the two title strings titleRu and titleEn, so it can
 * be passed in a Parcel: writeToParcel writes the three strings, and CREATOR rebuilds the object
 * through the private Parcel constructor.
 */
package com.mivania.fifa.presentation.info.useful_material.sustainability.model;

import android.os.Parcel;
import android.os.Parcelable;

public class SustainabilityItem implements Parcelable {

    public String id;
    public String titleRu;
    public String titleEn;

    public SustainabilityItem() {

    }

    /**
     * Reads must follow the order used in writeToParcel (id, titleRu, titleEn), because Parcel
     * strings carry no names; reordering only one side silently swaps the fields.
     */
    private SustainabilityItem(Parcel in) {
        id = in.readString();
        titleRu = in.readString();
        titleEn = in.readString();
    }

    public static final Creator<SustainabilityItem> CREATOR = new Creator<SustainabilityItem>() {
        @Override
        public SustainabilityItem createFromParcel(Parcel in) {
            return new SustainabilityItem(in);
        }

        @Override
        public SustainabilityItem[] newArray(int size) {
            return new SustainabilityItem[size];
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
    }
}
