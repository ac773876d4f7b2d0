/*
 * Value holder for one sticker that can travel in a Parcel; writeToParcel and the Parcel
 * constructor must handle the fields in the same order, file name then emoji list.
 */
package com.app.sticki;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * One sticker of a pack: its file name in the pack folder and its emojis (empty for user packs).
 */
public class Sticker implements Parcelable {
    public final String fileName;
    public final List<String> emojis;

    public Sticker(String fileName, List<String> emojis) {
        this.fileName = fileName;
        this.emojis = emojis;
    }

    private Sticker(Parcel in) {
        fileName = in.readString();
        // createStringArrayList reads what writeStringList wrote, so the emojis come back as a new
        // list.
        emojis = in.createStringArrayList();
    }

    public static final Creator<Sticker> CREATOR = new Creator<Sticker>() {
        @Override
        public Sticker createFromParcel(Parcel in) {
            return new Sticker(in);
        }

        @Override
        public Sticker[] newArray(int size) {
            return new Sticker[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(fileName);
        dest.writeStringList(emojis);
    }
}
