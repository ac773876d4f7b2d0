/*
 * Serves sticker pack metadata and sticker image files to other apps through a content provider.
 * Pack data is parsed from the first contents.json found under the app's external files directory,
 * using findFileByName and StickerPackReader, into the shared stickerPacks list. query reloads
 * that list on every call, and getStickerPacks loads it lazily. query routes metadata and
 * sticker-list URIs through the static UriMatcher into MatrixCursors. openFile rewrites file URIs
 * to a path under Constants.STICKERS_ROOT and opens the file read-only only when a loaded pack
 * lists that identifier and file name.
 */
package com.app.sticki;

import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

public class StickerContentProvider extends ContentProvider {

    private static final String AUTHORITY = "com.app.sticki.stickercontentprovider";
    public static Uri metadataUri = new Uri.Builder().scheme(ContentResolver.SCHEME_CONTENT).authority(
            AUTHORITY).appendPath("metadata").build();
    /**
     * Static, so every provider instance shares it; onCreate and update add their patterns to this
     * one matcher.
     */
    private static final UriMatcher uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);

    /**
     * Match codes returned by uriMatcher; query handles 1–3, and getType additionally maps 4 and 5
     * to image types.
     */
    private static final int METADATA_CODE = 1;
    private static final int METADATA_CODE_FOR_SINGLE_PACK = 2;


    private static final int STICKERS_CODE = 3;
    /**
     * Codes 4 and 5 are registered only for file paths of packs already loaded when onCreate runs.
     */
    private static final int STICKER_PACK_FILE_3RDPARTY_CODE = 5;
    private static final int STICKER_FILE_3RDPARTY_CODE = 4;


    // The path segment of the pack files under AUTHORITY, the one openFile answers.
    static final String stickersBasePath = "stickers_asset";


    /**
     * Stays null until the first load; each successful load replaces the whole list, and a missing
     * contents.json makes it empty.
     */
    private List<StickerPack> stickerPacks;
    /**
     * Set in onCreate; loadStickerPacks searches this directory tree for contents.json.
     */
    File externalFilesDir;

    @Override
    public boolean onCreate() {
        externalFilesDir = getContext().getExternalFilesDir("");

        // Only the top directory is created; packs and contents.json are expected to be placed
        // under it later.
        if (!externalFilesDir.exists()) {
            externalFilesDir.mkdir();
        }


        // Any exception here is printed and swallowed, so onCreate still returns true with
        // whatever patterns were added before the failure.
        try {
//          GET METADATA
            Log.d("Sticker ContentProvider", "onCreate()");

            // A mismatch throws before any addURI, so no pattern is registered and every later
            // query fails with "Unknown URI".
            if (!AUTHORITY.startsWith(Objects.requireNonNull(getContext()).getPackageName())) {
                throw new IllegalStateException("your authority (" + AUTHORITY + ") for the content provider should start with your package name: " + getContext().getPackageName());
            }

            //the call to get the metadata for the sticker packs.
            uriMatcher.addURI(AUTHORITY, "metadata", METADATA_CODE);

            //the call to get the metadata for single sticker pack. * represent the identifier
            uriMatcher.addURI(AUTHORITY, "metadata" + "/*", METADATA_CODE_FOR_SINGLE_PACK);


            // Matches stickers/<identifier>; buildStickersCursor reads the identifier from the
            // last segment.
            uriMatcher.addURI(AUTHORITY, "stickers" + "/*", STICKERS_CODE);

            // STICKER_PACK_FILE_3RDPARTY_CODE
            // STICKER_FILE_3RDPARTY_CODE
            for (StickerPack stickerPack : getStickerPacks()) {
                // Registers each file as a literal path, e.g. stickers_asset/pack1/tray.png gives
                // code 5; packs added to contents.json later get no such pattern.
                uriMatcher.addURI(AUTHORITY, stickersBasePath + "/" + stickerPack.identifier + "/" + stickerPack.trayImageFile, STICKER_PACK_FILE_3RDPARTY_CODE);

                for (Sticker sticker : stickerPack.getStickers()) {
                    uriMatcher.addURI(AUTHORITY, stickersBasePath + "/" + stickerPack.identifier + "/" + sticker.fileName, STICKER_FILE_3RDPARTY_CODE);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }



    /**
     * Builds one row per sticker of the pack named by the last path segment. Emojis are joined
     * with commas, so ["😀","🎉"] becomes "😀,🎉". An unknown identifier yields a cursor with columns
     * but no rows. If several packs share the identifier, all their stickers are added.
     */
    private Cursor buildStickersCursor(@NonNull Uri uri) {
        String identifier = uri.getLastPathSegment();
        Log.d("MyLogRunning Content", "getStickersForAStickerPack - " + uri);

        MatrixCursor cursor = new MatrixCursor(new String[]{"sticker_file_name", "sticker_emoji"});
        for (StickerPack stickerPack : getStickerPacks()) {
            if (identifier.equals(stickerPack.identifier)) {
                for (Sticker sticker : stickerPack.getStickers()) {
                    cursor.addRow(new Object[]{sticker.fileName, TextUtils.join(",", sticker.emojis)});
                    Log.d("MyLogRunning Content", "cursor - " + sticker.fileName + " - " + TextUtils.join(",", sticker.emojis));
                }
            }
        }

        Log.d("MyLogRunning", "getStickersForAStickerPack: " + cursor);
        return cursor;
    }


    /**
     * Column names and the add calls below must stay in the same order, since MatrixCursor fills a
     * row by position; the icon column carries trayImageFile.
     */
    private Cursor buildStickerPacksCursor(@NonNull Uri uri, List<StickerPack> stickerPackList){
        Log.d("MyLogRunning Content", "getStickerPackInfo "+  uri);
        MatrixCursor cursor = new MatrixCursor(
                new String[]{"sticker_pack_identifier", "sticker_pack_name", "sticker_pack_publisher"
                        , "sticker_pack_icon", "android_play_store_link", "ios_app_download_link",
                        "sticker_pack_publisher_email", "sticker_pack_publisher_website", "sticker_pack_privacy_policy_website", "sticker_pack_license_agreement_website"});
        for (StickerPack stickerPack : stickerPackList) {
            MatrixCursor.RowBuilder builder = cursor.newRow();
            builder.add(stickerPack.identifier);
            builder.add(stickerPack.name);
            builder.add(stickerPack.publisher);
            builder.add(stickerPack.trayImageFile);
            builder.add(stickerPack.androidPlayStoreLink);
            builder.add(stickerPack.iosAppDownloadLink);
            builder.add(stickerPack.publisherEmail);
            builder.add(stickerPack.publisherWebsite);
            builder.add(stickerPack.privacyPolicyWebsite);
            builder.add(stickerPack.licenseAgreementWebsite);
        }
        Log.d("MyLogRunning Content", "getStickerPackInfo "+getContext().getContentResolver());
        // Ties the cursor to the request URI, so notifyChange on that URI, as update does, tells
        // observers of this cursor.
        cursor.setNotificationUri(getContext().getContentResolver(), uri);
        return cursor;
    }
    /**
     * Reloads contents.json from disk on every call so edits show up without restarting;
     * projection, selection, arguments and sortOrder are ignored.
     */
    @Override
    public Cursor query(@NonNull Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        Objects.requireNonNull(getContext());
        loadStickerPacks(getContext());
        Log.d("MyLogRunning Content", "query" + uri);

        // Any other code, including the file codes 4 and 5, ends in IllegalArgumentException.
        final int code = uriMatcher.match(uri);
        if (code == METADATA_CODE) {
            Log.d("MyLogRunning Content", "METADATA_CODE");
            return queryAllPacksMetadata(uri);
        } else if (code == METADATA_CODE_FOR_SINGLE_PACK) {
            Log.d("MyLogRunning Content", "METADATA_CODE_FOR_SINGLE_PACK");
            return querySinglePackMetadata(uri);
        } else if (code == STICKERS_CODE) {
            Log.d("MyLogRunning Content", "STICKERS_CODE");
            return buildStickersCursor(uri);
        } else {
            throw new IllegalArgumentException("Unknown URI: " + uri);
        }
    }

    private Cursor queryAllPacksMetadata(Uri uri) {
        return buildStickerPacksCursor(uri,getStickerPacks());
    }

    /**
     * Returns at most the first pack whose identifier equals the last path segment; with no match
     * the list stays empty and the cursor has no rows.
     */
    private Cursor querySinglePackMetadata(Uri uri) {
        Log.d("MyLogRunning Content", "METADATA_CODE_FOR_SINGLE_PACK" + uri);

        String identifier = uri.getLastPathSegment();

        List<StickerPack> stickerPackList = new ArrayList<>();

        for (StickerPack stickerPack : getStickerPacks()) {
            if (identifier.equals(stickerPack.identifier)) {
                Log.d("MyLogRunning Content", "METADATA_CODE_FOR_SINGLE_PACK" + uri);
                stickerPackList = Collections.singletonList(stickerPack);
                break;
            }
        }

        return buildStickerPacksCursor(uri,stickerPackList);
    }


    /**
     * Ignores the values and reports 0 rows changed. It first notifies observers of uri, then
     * repeats the authority check and adds the three query patterns again.
     */
    @Override
    public int update(@NonNull Uri uri, ContentValues contentValues, String selection, String[] selectionArgs) {
        Objects.requireNonNull(getContext()).getContentResolver().notifyChange(uri, null);
        if (!AUTHORITY.startsWith(Objects.requireNonNull(getContext()).getPackageName())) {
            throw new IllegalStateException("your authority (" + AUTHORITY + ") for the content provider should start with your package name: " + getContext().getPackageName());
        }

        //the call to get the metadata for the sticker packs.
        uriMatcher.addURI(AUTHORITY, "metadata", METADATA_CODE);

        //the call to get the metadata for single sticker pack. * represent the identifier
        uriMatcher.addURI(AUTHORITY, "metadata" + "/*", METADATA_CODE_FOR_SINGLE_PACK);
        uriMatcher.addURI(AUTHORITY, "stickers" + "/*", STICKERS_CODE);
        return 0;
    }

    @Override
    public Uri insert(@NonNull Uri uri, ContentValues contentValues) {
        // Accepts nothing and returns null as the inserted URI.
        Log.d("MyLogRunning Content", "insert");
        return null;
    }

    @Override
    public int delete(@NonNull Uri uri, String selection, String[] selectionArgs) {
        Log.d("MyLogRunning Content", "delete");
        // Deletion is refused for every URI.
        throw new UnsupportedOperationException("Not supported");
    }

    /**
     * List URIs get the vnd.android.cursor.dir prefix, the single-pack URI gets
     * vnd.android.cursor.item, and the per-file codes get image types.
     */
    @Override
    public String getType(@NonNull Uri uri) {
        Log.d("MyLogRunning Content", "getType");

        final int matchCode = uriMatcher.match(uri);
        switch (matchCode) {
            case METADATA_CODE:
                return "vnd.android.cursor.dir/vnd." + AUTHORITY + "." + "metadata";
            case METADATA_CODE_FOR_SINGLE_PACK:
                return "vnd.android.cursor.item/vnd." + AUTHORITY + "." + "metadata";
            case STICKERS_CODE:
                return "vnd.android.cursor.dir/vnd." + AUTHORITY + "." + "stickers";
            case STICKER_FILE_3RDPARTY_CODE:
                return "image/webp";
            case STICKER_PACK_FILE_3RDPARTY_CODE:
                return "image/png";
            default:
                throw new IllegalArgumentException("Unknown URI: " + uri);
        }
    }

    /**
     * mode is only logged; openStickerFile always opens read-only.
     */
    @Override
    public ParcelFileDescriptor openFile(@NonNull Uri uri, @NonNull String mode) {
        Log.d("MyLogRunning Content", "openFile - " + uri + " - " + mode);

        if (String.valueOf(uri).contains("content://" + AUTHORITY + "/" + stickersBasePath)) {
            Log.d("MyLogRunning", "openFile: asdfghjkl");
            List<String> pathSegments = uri.getPathSegments();
            uri = Uri.parse(Constants.STICKERS_ROOT + pathSegments.get(pathSegments.size() - 2) + "/" + pathSegments.get(pathSegments.size() - 1));
        }
        Log.d("MyLogRunning Content", "openFile - 1132 " + uri + " - " + mode);
        // Matching runs on the rewritten URI, and either outcome hands it to openImageAsset, which
        // does the pack membership check itself.
        final int matchCode = uriMatcher.match(uri);

        if (matchCode == STICKER_FILE_3RDPARTY_CODE || matchCode == STICKER_PACK_FILE_3RDPARTY_CODE) {
            return openImageAsset(uri);
        }
        else {
            return openImageAsset(uri);
        }
    }

    /**
     * Resolves STICKERS_ROOT/identifier/fileName canonically, so "..", "." and symlinks are
     * resolved before the containment check. An identifier such as "../x" resolves outside the
     * root and raises FileNotFoundException, which the catch turns into a logged null.
     */
    private ParcelFileDescriptor openStickerFile(@NonNull Uri uri, FileInputStream fileInputStream, String fileName, String identifier) {
        Log.d("MyLogRunning","fetchFile "+Constants.STICKERS_ROOT+identifier+"/"+fileName);
        try {
            File baseDir = new File(Constants.STICKERS_ROOT, "").getCanonicalFile();
            File stickerFile = new File(Constants.STICKERS_ROOT, identifier + "/" + fileName).getCanonicalFile();
            if (!isInsideDirectory(baseDir, stickerFile)) {
                throw new FileNotFoundException("sticker file is outside the stickers folder: " + identifier + "/" + fileName);
            }
            return ParcelFileDescriptor.open(stickerFile, ParcelFileDescriptor.MODE_READ_ONLY);
        } catch (IOException e) {
            Log.e(Objects.requireNonNull(getContext()).getPackageName(), "IOException when getting ParcelFileDescriptor file, uri:" + uri, e);
            return null;
        }
    }

    /**
     * Appends a separator before the prefix test so a sibling such as /data/stickers2/a.png is not
     * counted as inside /data/stickers.
     */
    private static boolean isInsideDirectory(File baseDir, File file) {
        String basePath = baseDir.getPath();
        if (!basePath.endsWith(File.separator)) {
            basePath = basePath + File.separator;
        }
        return file.getPath().startsWith(basePath);
    }

    /**
     * Searches depth-first and returns the first regular file with that exact name, in whatever
     * order listFiles gives; it returns null when none exists.
     */
    public File findFileByName(File root, String fileName) {
            for (File file : root.listFiles()) {
                if (file.isDirectory()) {
                    File resultForFolder = findFileByName(file, fileName);
                    if (resultForFolder != null) {
                        return resultForFolder;
                    }
                } else {
                    if (fileName.equals(file.getName())) {
                        return file;
                    }
                }
            }
            return null;
    }


    /**
     * synchronized so concurrent queries do not interleave reads of contents.json. On any parse or
     * read failure the exception is printed and stickerPacks keeps its previous value.
     */
    private synchronized void loadStickerPacks(Context context) {
        try {
            File file = findFileByName(externalFilesDir, "contents.json");
            // No contents.json yet means no packs.
            if (file == null) {
                stickerPacks = new ArrayList<>();
            } else {
                Log.d("MyLog", "file path is : " + file.getAbsoluteFile());
                try (FileInputStream fis = new FileInputStream(file)) {
                    Log.d("MyLog", "file path is (in..): " + file.getAbsolutePath());
                    stickerPacks = StickerPackReader.parseStickerPacks(fis);
                    Log.d("MyLog", "file path is (in..) size: " + stickerPacks.size());
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } catch (IOException ex) {
                    ex.printStackTrace();
                } catch (IllegalStateException ex) {
                    ex.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Loads only when nothing is loaded yet; if that load fails, stickerPacks stays null and is
     * returned as such.
     */
    public List<StickerPack> getStickerPacks() {
        if (stickerPacks == null) {
            loadStickerPacks(Objects.requireNonNull(getContext()));
        }
        return stickerPacks;
    }

    private ParcelFileDescriptor openImageAsset(@NonNull Uri uri) {
        Log.d("MyLogRunning", "getImageAsset - " + uri);
        FileInputStream fis = null;
        try {
            // Opens and immediately closes the file at the URI path; an IOException is only
            // printed, so a missing file does not stop the lookup below.
            fis = new FileInputStream(uri.getPath());
            // Nothing reads it; openStickerFile opens the descriptor it hands out.
            fis.close();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
        List<String> pathSegments = uri.getPathSegments();
        Log.d("MyLogRunning", "pathSegments size" + pathSegments.size() + "\npathSegments " + pathSegments.toString());
        // For paths with other than three segments, the last two segments are first tried as
        // identifier and file name against the loaded packs. For example, /root/x/pack1/a.webp
        // tries pack1 and a.webp.
        if(pathSegments.size()!=3){
            String fileName = pathSegments.get(pathSegments.size() - 1);
            String identifier = pathSegments.get(pathSegments.size() - 2);
            for (StickerPack stickerPack : getStickerPacks()) {
                if (identifier.equals(stickerPack.identifier)) {
                    if (fileName.equals(stickerPack.trayImageFile)) {
                        return openStickerFile(uri, fis, fileName, identifier);
                    } else {
                        for (Sticker sticker : stickerPack.getStickers()) {
                            if (fileName.equals(sticker.fileName)) {
                                return openStickerFile(uri, fis, fileName, identifier);
                            }
                        }
                    }
                }

            }
        }

        // The same last-two-segment split is checked for emptiness before the lookup, and an empty
        // part throws IllegalArgumentException.
        String fileName = pathSegments.get(pathSegments.size() - 1);
        String identifier = pathSegments.get(pathSegments.size() - 2);

        if (TextUtils.isEmpty(identifier)) {
            throw new IllegalArgumentException("identifier is empty, uri: " + uri);
        }
        if (TextUtils.isEmpty(fileName)) {
            throw new IllegalArgumentException("file name is empty, uri: " + uri);
        }
        Log.d("MyLogRunning", "getImageAsset - 132131 " + uri);

        //making sure the file that is trying to be fetched is in the list of stickers.
        for (StickerPack stickerPack : getStickerPacks()) {
            if (identifier.equals(stickerPack.identifier)) {
                if (fileName.equals(stickerPack.trayImageFile)) {
                    return openStickerFile(uri, fis, fileName, identifier);
                } else {
                    for (Sticker sticker : stickerPack.getStickers()) {
                        if (fileName.equals(sticker.fileName)) {
                            return openStickerFile(uri, fis, fileName, identifier);
                        }
                    }
                }
            }

        }

        // Reached when no loaded pack lists this identifier and file name together.
        return null;
    }

}
