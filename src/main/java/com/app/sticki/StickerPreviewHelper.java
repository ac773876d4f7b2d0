/*
 * Builds a content URI for one pack's metadata row under the sticker provider's authority, queries
 * it, and turns that row's icon column into an asset URI through StickerPackDownloader.
 */
package com.app.sticki;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

/**
 * Finds a pack's tray image through the provider.
 */
public class StickerPreviewHelper {

    /**
     * Asks metadata/<identifier> for the pack's icon; null when the provider lists no such pack.
     */
    public static Uri getStickerImage(Context context, String identifier) {
        Uri uri = new Uri.Builder().scheme(ContentResolver.SCHEME_CONTENT)
                .authority(StickerContentProvider.metadataUri.getAuthority())
                .appendPath("metadata").appendPath(identifier).build();
        Cursor cursor = context.getContentResolver().query(uri, null, null, null, null);
        Uri trayImage = null;
        // Only the first row is read; an empty cursor leaves trayImage null, and
        // getColumnIndexOrThrow throws if the icon column is absent.
        if (cursor.moveToFirst()) {
            trayImage = StickerPackDownloader.assetUri(identifier,
                    cursor.getString(cursor.getColumnIndexOrThrow("sticker_pack_icon")));
        }
        cursor.close();
        return trayImage;
    }
}
