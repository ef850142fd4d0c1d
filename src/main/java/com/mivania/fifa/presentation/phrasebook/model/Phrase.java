/*
 * Holds one phrase with its text in several languages, some with filter and transcription
 * variants, and a flag marking it as a letter. Gson fills the annotated fields from JSON keys, and
 * Parcelable lets instances be passed inside Android bundles and intents. The Parcel constructor
 * and writeToParcel must handle the fields in exactly the same order, because a parcel stores
 * values by position and not by name.
 */
package com.mivania.fifa.presentation.phrasebook.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class Phrase implements Parcelable {

    @SerializedName("ru")
    public String ru;

    @SerializedName("ru_filter")
    public String ruFilter;

    @SerializedName("en")
    public String en;

    @SerializedName("en_filter")
    public String enFilter;

    @SerializedName("en_transcription")
    public String enTranscription;

    @SerializedName("de")
    public String de;

    @SerializedName("de_transcription")
    public String deTranscription;

    @SerializedName("fr")
    public String fr;

    @SerializedName("fr_transcription")
    public String frTranscription;

    @SerializedName("es")
    public String es;

    @SerializedName("es_transcription")
    public String esTranscription;

    @SerializedName("por")
    public String por;

    @SerializedName("por_transcription")
    public String porTranscription;

    public boolean isLetter;

    public Phrase() {
    }

    /**
     * Reads values back in the order writeToParcel wrote them: thirteen strings, then one byte.
     * Reordering or adding a field on only one side moves every later value into the wrong field.
     * A null string is written and read back as null.
     */
    protected Phrase(Parcel in) {
        ru = in.readString();
        ruFilter = in.readString();
        en = in.readString();
        enFilter = in.readString();
        enTranscription = in.readString();
        de = in.readString();
        deTranscription = in.readString();
        fr = in.readString();
        frTranscription = in.readString();
        es = in.readString();
        esTranscription = in.readString();
        por = in.readString();
        porTranscription = in.readString();
        // Any nonzero byte reads as true, so only 0 gives false.
        isLetter = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(ru);
        dest.writeString(ruFilter);
        dest.writeString(en);
        dest.writeString(enFilter);
        dest.writeString(enTranscription);
        dest.writeString(de);
        dest.writeString(deTranscription);
        dest.writeString(fr);
        dest.writeString(frTranscription);
        dest.writeString(es);
        dest.writeString(esTranscription);
        dest.writeString(por);
        dest.writeString(porTranscription);
        dest.writeByte((byte) (isLetter ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The Android framework uses this static CREATOR to rebuild Phrase objects from a parcel.
     * newArray returns an array of the requested size filled with nulls.
     */
    public static final Creator<Phrase> CREATOR = new Creator<Phrase>() {
        @Override
        public Phrase createFromParcel(Parcel in) {
            return new Phrase(in);
        }

        @Override
        public Phrase[] newArray(int size) {
            return new Phrase[size];
        }
    };
}
