/*
 * parseStickerPacks copies the whole stream into memory, parses it as one JSON object and builds a
 * StickerPack per entry of sticker_packs, each with its Sticker list. Required keys are read with
 * getString or getJSONArray, and any missing one throws JSONException, rethrown as
 * IllegalStateException; optional keys use the opt methods and become empty strings. The stream is
 * read to the end but not closed here.
 */
package com.app.sticki;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads contents.json: the store links at the top and the "sticker_packs" array. A sticker
 * without "emojis" (the user's own packs) gets an empty list.
 */
public class StickerPackReader {

    /**
     * Throws IllegalStateException when the text is not a contents.json.
     */
    public static List<StickerPack> parseStickerPacks(InputStream contentsInputStream) throws IOException, IllegalStateException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int read;
        // Reads until -1 so the whole file is in memory before parsing; an IOException from the
        // stream goes straight to the caller.
        while ((read = contentsInputStream.read(buffer)) != -1) {
            bytes.write(buffer, 0, read);
        }
        try {
            // Decoded as UTF-8 explicitly, so emojis survive whatever the device's default charset
            // is.
            JSONObject contents = new JSONObject(bytes.toString("UTF-8"));
            JSONArray packs = contents.getJSONArray("sticker_packs");
            List<StickerPack> stickerPacks = new ArrayList<>();
            for (int i = 0; i < packs.length(); i++) {
                JSONObject pack = packs.getJSONObject(i);
                JSONArray stickerArray = pack.getJSONArray("stickers");
                List<Sticker> stickers = new ArrayList<>();
                for (int j = 0; j < stickerArray.length(); j++) {
                    JSONObject sticker = stickerArray.getJSONObject(j);
                    List<String> emojis = new ArrayList<>();
                    // optJSONArray gives null when the key is missing or not an array, and the
                    // loop condition treats that as no emojis.
                    JSONArray emojiArray = sticker.optJSONArray("emojis");
                    for (int k = 0; emojiArray != null && k < emojiArray.length(); k++) {
                        emojis.add(emojiArray.getString(k));
                    }
                    // image_file is required; one sticker without it fails the whole file.
                    stickers.add(new Sticker(sticker.getString("image_file"), emojis));
                }
                // The two store links come from the top-level object, so every pack of the file
                // gets the same links; the iOS one is read from ios_app_store_link.
                stickerPacks.add(new StickerPack(pack.getString("identifier"), pack.optString("name"),
                        pack.optString("publisher"), pack.getString("tray_image_file"),
                        contents.optString("android_play_store_link"), contents.optString("ios_app_store_link"),
                        pack.optString("publisher_email"), pack.optString("publisher_website"),
                        pack.optString("privacy_policy_website"), pack.optString("license_agreement_website"),
                        stickers));
            }
            return stickerPacks;
        } catch (JSONException e) {
            // Keeps the JSONException as the cause so its message and position stay available.
            throw new IllegalStateException("contents.json could not be read: " + e.getMessage(), e);
        }
    }
}
