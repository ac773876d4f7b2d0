/*
 * download opens the tray image and then each sticker of a pack through the content resolver,
 * reading every byte and discarding it. The first file that can't be opened or read ends the call
 * with an IOException. assetUri builds the same content Uri that StickerPackAdapter uses for its
 * previews.
 */
package com.app.sticki;

import android.content.ContentResolver;
import android.content.Context;
import android.net.Uri;

import java.io.IOException;
import java.io.InputStream;

/**
 * Fetches a pack's tray and every sticker through the provider, as WhatsApp will, so a pack whose
 * files can't be served fails here instead of there.
 */
public class StickerPackDownloader {

    public static void download(Context context, StickerPack stickerPack) throws IOException {
        fetchFile(context, stickerPack.identifier, stickerPack.trayImageFile);
        for (Sticker sticker : stickerPack.getStickers()) {
            fetchFile(context, stickerPack.identifier, sticker.fileName);
        }
    }

    /**
     * content://<authority>/stickers_asset/<identifier>/<file>
     */
    static Uri assetUri(String identifier, String fileName) {
        // appendPath encodes each part, so an identifier or file name with spaces stays one path
        // segment.
        return new Uri.Builder().scheme(ContentResolver.SCHEME_CONTENT)
                .authority(StickerContentProvider.metadataUri.getAuthority())
                .appendPath(StickerContentProvider.stickersBasePath).appendPath(identifier).appendPath(fileName).build();
    }

    private static void fetchFile(Context context, String identifier, String fileName) throws IOException {
        InputStream inputStream = context.getContentResolver().openInputStream(assetUri(identifier, fileName));
        // openInputStream can return null when the provider yields nothing; that is turned into an
        // IOException like any other failure.
        if (inputStream == null) {
            throw new IOException("cannot read sticker asset: " + identifier + "/" + fileName);
        }
        byte[] buffer = new byte[8192];
        // Reads to the end without using the data, so the provider has to serve the whole file,
        // not just open it.
        while (inputStream.read(buffer) != -1) {
        }
        inputStream.close();
    }
}
