/*
 * fetchStickerPacks queries the provider's metadata Uri and turns each row into a StickerPack,
 * running that pack's sticker query before moving on, so one list costs one query plus one per
 * pack. Column names must match what the provider returns, since getColumnIndexOrThrow throws
 * IllegalArgumentException for a missing one. The tray image Uri is not set here.
 */
package com.app.sticki;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Reads the packs back through StickerContentProvider, the way WhatsApp reads them: the metadata
 * rows first, then stickers/<identifier> for each pack.
 */
public class StickerPackLoader {

    public static ArrayList<StickerPack> fetchStickerPacks(Context context) {
        ContentResolver resolver = context.getContentResolver();
        ArrayList<StickerPack> stickerPacks = new ArrayList<>();
        Cursor cursor = resolver.query(StickerContentProvider.metadataUri, null, null, null, null);
        while (cursor.moveToNext()) {
            // Read first because it also names the sticker query for this pack.
            String identifier = cursor.getString(cursor.getColumnIndexOrThrow("sticker_pack_identifier"));
            stickerPacks.add(new StickerPack(identifier,
                    cursor.getString(cursor.getColumnIndexOrThrow("sticker_pack_name")),
                    cursor.getString(cursor.getColumnIndexOrThrow("sticker_pack_publisher")),
                    cursor.getString(cursor.getColumnIndexOrThrow("sticker_pack_icon")),
                    cursor.getString(cursor.getColumnIndexOrThrow("android_play_store_link")),
                    cursor.getString(cursor.getColumnIndexOrThrow("ios_app_download_link")),
                    cursor.getString(cursor.getColumnIndexOrThrow("sticker_pack_publisher_email")),
                    cursor.getString(cursor.getColumnIndexOrThrow("sticker_pack_publisher_website")),
                    cursor.getString(cursor.getColumnIndexOrThrow("sticker_pack_privacy_policy_website")),
                    cursor.getString(cursor.getColumnIndexOrThrow("sticker_pack_license_agreement_website")),
                    fetchStickers(resolver, identifier)));
        }
        // Closed only after the loop, once every row and its sticker query are done.
        cursor.close();
        return stickerPacks;
    }

    private static List<Sticker> fetchStickers(ContentResolver resolver, String identifier) {
        Uri uri = new Uri.Builder().scheme(ContentResolver.SCHEME_CONTENT)
                .authority(StickerContentProvider.metadataUri.getAuthority())
                .appendPath("stickers").appendPath(identifier).build();
        List<Sticker> stickers = new ArrayList<>();
        Cursor cursor = resolver.query(uri, null, null, null, null);
        while (cursor.moveToNext()) {
            // A null or empty column gives a new empty list; otherwise a value such as a,b splits
            // into two entries in a fixed-size list from Arrays.asList.
            String emojis = cursor.getString(cursor.getColumnIndexOrThrow("sticker_emoji"));
            // The provider joins the emojis with commas; a user pack has none.
            stickers.add(new Sticker(cursor.getString(cursor.getColumnIndexOrThrow("sticker_file_name")),
                    TextUtils.isEmpty(emojis) ? new ArrayList<String>() : Arrays.asList(emojis.split(","))));
        }
        cursor.close();
        return stickers;
    }
}
