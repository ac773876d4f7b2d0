/*
 * Record of one pack's metadata and sticker list, plus a tray image Uri that is set after loading.
 * It crosses activities as a Parcelable: writeToParcel writes the ten strings and then the
 * stickers, and the private constructor reads them back in that exact order, so a new field must
 * be added to both in step. stickerImage is not written, so a pack rebuilt from a Parcel has a
 * null tray Uri until setStickerImage is called again.
 */
package com.app.sticki;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * One pack of contents.json, as the provider hands it out. EntryActivity passes a list of them on.
 */
public class StickerPack implements Parcelable {
    public final String identifier;
    public final String name;
    public final String publisher;
    public final String trayImageFile;
    public final String androidPlayStoreLink;
    public final String iosAppDownloadLink;
    public final String publisherEmail;
    public final String publisherWebsite;
    public final String privacyPolicyWebsite;
    public final String licenseAgreementWebsite;
    /**
     * Kept private behind getStickers, which hands out this same list object.
     */
    private final List<Sticker> stickers;
    private Uri stickerImage;

    public StickerPack(String identifier, String name, String publisher, String trayImageFile,
                       String androidPlayStoreLink, String iosAppDownloadLink, String publisherEmail,
                       String publisherWebsite, String privacyPolicyWebsite,
                       String licenseAgreementWebsite, List<Sticker> stickers) {
        this.identifier = identifier;
        this.name = name;
        this.publisher = publisher;
        this.trayImageFile = trayImageFile;
        this.androidPlayStoreLink = androidPlayStoreLink;
        this.iosAppDownloadLink = iosAppDownloadLink;
        this.publisherEmail = publisherEmail;
        this.publisherWebsite = publisherWebsite;
        this.privacyPolicyWebsite = privacyPolicyWebsite;
        this.licenseAgreementWebsite = licenseAgreementWebsite;
        this.stickers = stickers;
    }

    /**
     * Order mirrors writeToParcel; any mismatch would shift every later string into the wrong
     * field.
     */
    private StickerPack(Parcel in) {
        identifier = in.readString();
        name = in.readString();
        publisher = in.readString();
        trayImageFile = in.readString();
        androidPlayStoreLink = in.readString();
        iosAppDownloadLink = in.readString();
        publisherEmail = in.readString();
        publisherWebsite = in.readString();
        privacyPolicyWebsite = in.readString();
        licenseAgreementWebsite = in.readString();
        // Sticker.CREATOR rebuilds each entry that writeTypedList wrote.
        stickers = in.createTypedArrayList(Sticker.CREATOR);
    }

    public List<Sticker> getStickers() {
        return stickers;
    }

    /**
     * The pack's tray image, read through the provider.
     */
    public void setStickerImage(Uri stickerImage) {
        this.stickerImage = stickerImage;
    }

    /**
     * null until setStickerImage is called; StickerPackAdapter passes it straight to setImageURI.
     */
    public Uri getStickerImage() {
        return stickerImage;
    }

    public static final Creator<StickerPack> CREATOR = new Creator<StickerPack>() {
        @Override
        public StickerPack createFromParcel(Parcel in) {
            return new StickerPack(in);
        }

        @Override
        public StickerPack[] newArray(int size) {
            return new StickerPack[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(identifier);
        dest.writeString(name);
        dest.writeString(publisher);
        dest.writeString(trayImageFile);
        dest.writeString(androidPlayStoreLink);
        dest.writeString(iosAppDownloadLink);
        dest.writeString(publisherEmail);
        dest.writeString(publisherWebsite);
        dest.writeString(privacyPolicyWebsite);
        dest.writeString(licenseAgreementWebsite);
        dest.writeTypedList(stickers);
    }
}
