/*
 * Builds the home screen of tiles and, for the sticker tile, writes four bundled sticker packs to
 * app-specific external storage before opening EntryActivity. A tap on that tile runs
 * prepareStickerFiles in a background task. That method sets the shared baseDir field, writes the
 * contentsJson manifest, and calls a saveTrayPackN method for each pack whose folder, tray or any
 * sticker file is absent. Each saveTrayPackN writes a 96x96 PNG tray and then calls that pack's
 * saveSticker methods in order, each of which scales one drawable to 512x512 and writes it as
 * WebP. The status, gallery and cleaner tiles first go through checkStoragePermissions, while the
 * direct-message and more tiles open their screens at once. Back presses are counted through
 * backPressedOnce and a delayed reset.
 */
package com.app.sticki.NewPackage;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.app.sticki.Cleaner.CleanerMainActivity;
import com.app.sticki.EntryActivity;
import com.app.sticki.R;
import com.app.sticki.StatusSaver.GalleryActivity;
import com.app.sticki.StatusSaver.StatusListActivity;
import com.app.sticki.StickerContentProvider;
import com.app.sticki.WhatsappDirect.WhatsappDirectActivity;
import com.google.android.gms.ads.MobileAds;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class HomePageActivity extends AppCompatActivity {
    /**
     * Each tile is a RelativeLayout looked up by id in onCreate and given a click listener that
     * starts one other activity.
     */
    RelativeLayout appStickersLayout, statusLayout, galleryLayout, moreLayout, cleanerLayout, whatsappDirectLayout;
    TextView headerTitle;
    /**
     * Holds this activity so the anonymous listeners and the AsyncTask, where this means the inner
     * object, can pass it as a Context; every save method also reads drawables through its
     * resources.
     */
    HomePageActivity activity;
    /**
     * Root directory for contents.json and the four pack folders. It stays null until
     * prepareStickerFiles assigns it, so every save method and writeContentsJson build correct
     * paths only after that assignment has run.
     */
    File baseDir;
    /**
     * True from a back press until the Handler in onBackPressed resets it two seconds later; a
     * press while it is true leaves for the home screen.
     */
    boolean backPressedOnce = false;

    /**
     * Each folder string starts with a slash because it is appended to the path of baseDir, which
     * java.io.File keeps without a trailing separator; with baseDir at <dir>, pack 1 lives in
     * <dir>/Sticki1. The text after the slash equals that pack's identifier in contentsJson, and
     * both must stay in step.
     */
    String pack1Folder = "/Sticki1";
    String pack2Folder = "/Sticki2";
    String pack3Folder = "/Sticki3";
    String pack4Folder = "/Sticki4";


    /**
     * The two storage permissions that checkStoragePermissions tests one by one; only the ones not
     * yet granted go into the system request.
     */
    String[] requiredPermissions = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
    };

    /**
     * Manifest written to contents.json under baseDir. It declares four packs whose identifier,
     * tray_image_file and image_file values must match the folder fields and the exact file names
     * the save methods write: 19 a-files, 25 b-files, 11 c-files and 20 d-files. Those same counts
     * are the upper bounds of the four loops in prepareStickerFiles, so adding, removing or
     * renaming a sticker means changing this string, the save methods, the saveTrayPackN call list
     * and the matching loop bound together.
     */
    String contentsJson = "{\n" +
            "  \"android_play_store_link\": \"https://play.google.com/store/apps/details?id=com.app.sticki\",\n" +
            "  \"ios_app_store_link\": \"\",\n" +
            "  \"sticker_packs\": [\n" +
            "    {\n" +
            "      \"identifier\": \"Sticki1\",\n" +
            "      \"name\": \"Happy Holi Pack 1\",\n" +
            "      \"publisher\": \"Sample Publisher\",\n" +
            "      \"tray_image_file\": \"tray1.png\",\n" +
            "      \"publisher_email\":\"\",\n" +
            "      \"publisher_website\": \"http://publisher.example\",\n" +
            "      \"privacy_policy_website\": \"\",\n" +
            "      \"license_agreement_website\": \"\",\n" +
            "      \"stickers\": [\n" +
            "        {\n" +
            "          \"image_file\": \"a1.webp\",\n" +
            "          \"emojis\": [\"ðŸ˜„\",\"ðŸ˜€\"]\n" +
            "        },\n" +
            "        {\n" +
            "          \"image_file\": \"a2.webp\",\n" +
            "          \"emojis\": [\"ðŸ˜†\",\"ðŸ˜‚\"]\n" +
            "        }\n" +
            "      ,\n" +
            "        {\n" +
            "          \"image_file\": \"a3.webp\",\n" +
            "          \"emojis\": [\"ðŸ˜†\",\"ðŸ˜‚\"]\n" +
            "        }\n" +
            "      ,\n" +
            "        {\n" +
            "          \"image_file\": \"a4.webp\",\n" +
            "          \"emojis\": [\"ðŸ˜†\",\"ðŸ˜‚\"]\n" +
            "        },\n" +
            "        {\n" +
            "          \"image_file\": \"a5.webp\",\n" +
            "          \"emojis\": [\"ðŸ˜†\",\"ðŸ˜‚\"]\n" +
            "        },\n" +
            "        {\n" +
            "          \"image_file\": \"a6.webp\",\n" +
            "          \"emojis\": [\"ðŸ˜†\",\"ðŸ˜‚\"]\n" +
            "        },\n" +
            "        {\n" +
            "          \"image_file\": \"a7.webp\",\n" +
            "          \"emojis\": [\"ðŸ˜†\",\"ðŸ˜‚\"]\n" +
            "        },\n" +
            "        {\n" +
            "          \"image_file\": \"a8.webp\",\n" +
            "          \"emojis\": [\"ðŸ˜†\",\"ðŸ˜‚\"]\n" +
            "        },\n" +
            "        {\n" +
            "          \"image_file\": \"a9.webp\",\n" +
            "          \"emojis\": [\"ðŸ˜†\",\"ðŸ˜‚\"]\n" +
            "        },\n" +
            "        {\n" +
            "          \"image_file\": \"a10.webp\",\n" +
            "          \"emojis\": [\"ðŸ˜†\",\"ðŸ˜‚\"]\n" +
            "        },\n" +
            "        {\n" +
            "          \"image_file\": \"a11.webp\",\n" +
            "          \"emojis\": [\"ðŸ˜†\",\"ðŸ˜‚\"]\n" +
            "        },\n" +
            "        {\n" +
            "          \"image_file\": \"a12.webp\",\n" +
            "          \"emojis\": [\"ðŸ˜†\",\"ðŸ˜‚\"]\n" +
            "        },\n" +
            "        {\n" +
            "          \"image_file\": \"a13.webp\",\n" +
            "          \"emojis\": [\"ðŸ˜†\",\"ðŸ˜‚\"]\n" +
            "        }\n" +
            "\t\t,\n" +
            "        {\n" +
            "          \"image_file\": \"a14.webp\",\n" +
            "          \"emojis\": [\"ðŸ˜†\",\"ðŸ˜‚\"]\n" +
            "        }\n" +
            "\t\t,\n" +
            "        {\n" +
            "          \"image_file\": \"a15.webp\",\n" +
            "          \"emojis\": [\"ðŸ˜†\",\"ðŸ˜‚\"]\n" +
            "        }\n" +
            "\t\t,\n" +
            "        {\n" +
            "          \"image_file\": \"a16.webp\",\n" +
            "          \"emojis\": [\"ðŸ˜†\",\"ðŸ˜‚\"]\n" +
            "        }\n" +
            "\t\t,\n" +
            "        {\n" +
            "          \"image_file\": \"a17.webp\",\n" +
            "          \"emojis\": [\"ðŸ˜†\",\"ðŸ˜‚\"]\n" +
            "        }\n" +
            "\t\t,\n" +
            "        {\n" +
            "          \"image_file\": \"a18.webp\",\n" +
            "          \"emojis\": [\"ðŸ˜†\",\"ðŸ˜‚\"]\n" +
            "        }\n" +
            "\t\t,\n" +
            "        {\n" +
            "          \"image_file\": \"a19.webp\",\n" +
            "          \"emojis\": [\"ðŸ˜†\",\"ðŸ˜‚\"]\n" +
            "        }\n" +
            "\t\t\n" +
            "      ]\n" +
            "    },\n" +
            "    {\n" +
            "      \"identifier\": \"Sticki2\",\n" +
            "      \"name\": \"Happy Birthday\",\n" +
            "      \"publisher\": \"Sample Publisher\",\n" +
            "      \"tray_image_file\": \"tray2.png\",\n" +
            "      \"publisher_email\":\"\",\n" +
            "      \"publisher_website\": \"http://publisher.example\",\n" +
            "      \"privacy_policy_website\": \"\",\n" +
            "      \"license_agreement_website\": \"\",\n" +
            "      \"stickers\": [\n" +
            "        {\n" +
            "          \"image_file\": \"b1.webp\",\n" +
            "          \"emojis\": [\"ðŸ˜„\",\"ðŸ˜€\"]\n" +
            "        },{\n" +
            "          \"image_file\": \"b2.webp\",\n" +
            "          \"emojis\": [\"ðŸ˜„\",\"ðŸ˜€\"]\n" +
            "        },{\n" +
            "          \"image_file\": \"b3.webp\",\n" +
            "          \"emojis\": [\"ðŸ˜„\",\"ðŸ˜€\"]\n" +
            "        },{\n" +
            "          \"image_file\": \"b4.webp\",\n" +
            "          \"emojis\": [\"ðŸ˜„\",\"ðŸ˜€\"]\n" +
            "        },{\n" +
            "          \"image_file\": \"b5.webp\",\n" +
            "          \"emojis\": [\"ðŸ˜„\",\"ðŸ˜€\"]\n" +
            "        },{\n" +
            "          \"image_file\": \"b6.webp\",\n" +
            "          \"emojis\": [\"ðŸ˜„\",\"ðŸ˜€\"]\n" +
            "        },{\n" +
            "          \"image_file\": \"b7.webp\",\n" +
            "          \"emojis\": [\"ðŸ˜„\",\"ðŸ˜€\"]\n" +
            "        },{\n" +
            "          \"image_file\": \"b8.webp\",\n" +
            "          \"emojis\": [\"ðŸ˜„\",\"ðŸ˜€\"]\n" +
            "        },{\n" +
            "          \"image_file\": \"b9.webp\",\n" +
            "          \"emojis\": [\"ðŸ˜„\",\"ðŸ˜€\"]\n" +
            "        },{\n" +
            "          \"image_file\": \"b10.webp\",\n" +
            "          \"emojis\": [\"ðŸ˜„\",\"ðŸ˜€\"]\n" +
            "        },{\n" +
            "          \"image_file\": \"b11.webp\",\n" +
            "          \"emojis\": [\"ðŸ˜„\",\"ðŸ˜€\"]\n" +
            "        },{\n" +
            "          \"image_file\": \"b12.webp\",\n" +
            "          \"emojis\": [\"ðŸ˜„\",\"ðŸ˜€\"]\n" +
            "        },{\n" +
            "          \"image_file\": \"b13.webp\",\n" +
            "          \"emojis\": [\"ðŸ˜„\",\"ðŸ˜€\"]\n" +
            "        }\n" +
            "        ,{\n" +
            "          \"image_file\": \"b14.webp\",\n" +
            "          \"emojis\": [\"ðŸ˜„\",\"ðŸ˜€\"]\n" +
            "        }\n" +
            "        ,{\n" +
            "          \"image_file\": \"b15.webp\",\n" +
            "          \"emojis\": [\"ðŸ˜„\",\"ðŸ˜€\"]\n" +
            "        }\n" +
            "        ,{\n" +
            "          \"image_file\": \"b16.webp\",\n" +
            "          \"emojis\": [\"ðŸ˜„\",\"ðŸ˜€\"]\n" +
            "        }\n" +
            "        ,{\n" +
            "          \"image_file\": \"b17.webp\",\n" +
            "          \"emojis\": [\"ðŸ˜„\",\"ðŸ˜€\"]\n" +
            "        }\n" +
            "        ,{\n" +
            "          \"image_file\": \"b18.webp\",\n" +
            "          \"emojis\": [\"ðŸ˜„\",\"ðŸ˜€\"]\n" +
            "        }\n" +
            "        ,{\n" +
            "          \"image_file\": \"b19.webp\",\n" +
            "          \"emojis\": [\"ðŸ˜„\",\"ðŸ˜€\"]\n" +
            "        }\n" +
            "        ,{\n" +
            "          \"image_file\": \"b20.webp\",\n" +
            "          \"emojis\": [\"ðŸ˜„\",\"ðŸ˜€\"]\n" +
            "        }\n" +
            "        ,{\n" +
            "          \"image_file\": \"b21.webp\",\n" +
            "          \"emojis\": [\"ðŸ˜„\",\"ðŸ˜€\"]\n" +
            "        }\n" +
            "        ,{\n" +
            "          \"image_file\": \"b22.webp\",\n" +
            "          \"emojis\": [\"ðŸ˜„\",\"ðŸ˜€\"]\n" +
            "        }\n" +
            "        ,{\n" +
            "          \"image_file\": \"b23.webp\",\n" +
            "          \"emojis\": [\"ðŸ˜„\",\"ðŸ˜€\"]\n" +
            "        }\n" +
            "        ,{\n" +
            "          \"image_file\": \"b24.webp\",\n" +
            "          \"emojis\": [\"ðŸ˜„\",\"ðŸ˜€\"]\n" +
            "        }\n" +
            "        ,{\n" +
            "          \"image_file\": \"b25.webp\",\n" +
            "          \"emojis\": [\"ðŸ˜„\",\"ðŸ˜€\"]\n" +
            "        }\n" +
            "      ]\n" +
            "    },\n" +
            "    {\n" +
            "      \"identifier\": \"Sticki3\",\n" +
            "      \"name\": \"Birthday Cakes\",\n" +
            "      \"publisher\": \"Sample Publisher\",\n" +
            "      \"tray_image_file\": \"tray3.png\",\n" +
            "      \"publisher_email\":\"\",\n" +
            "      \"publisher_website\": \"http://publisher.example\",\n" +
            "      \"privacy_policy_website\": \"\",\n" +
            "      \"license_agreement_website\": \"\",\n" +
            "      \"stickers\": [\n" +
            "        {\n" +
            "          \"image_file\": \"c1.webp\",\n" +
            "          \"emojis\": [\"ðŸ˜„\",\"ðŸ˜€\"]\n" +
            "        },{\n" +
            "          \"image_file\": \"c2.webp\",\n" +
            "          \"emojis\": [\"ðŸ˜„\",\"ðŸ˜€\"]\n" +
            "        },{\n" +
            "          \"image_file\": \"c3.webp\",\n" +
            "          \"emojis\": [\"ðŸ˜„\",\"ðŸ˜€\"]\n" +
            "        },{\n" +
            "          \"image_file\": \"c4.webp\",\n" +
            "          \"emojis\": [\"ðŸ˜„\",\"ðŸ˜€\"]\n" +
            "        },{\n" +
            "          \"image_file\": \"c5.webp\",\n" +
            "          \"emojis\": [\"ðŸ˜„\",\"ðŸ˜€\"]\n" +
            "        },{\n" +
            "          \"image_file\": \"c6.webp\",\n" +
            "          \"emojis\": [\"ðŸ˜„\",\"ðŸ˜€\"]\n" +
            "        },{\n" +
            "          \"image_file\": \"c7.webp\",\n" +
            "          \"emojis\": [\"ðŸ˜„\",\"ðŸ˜€\"]\n" +
            "        },{\n" +
            "          \"image_file\": \"c8.webp\",\n" +
            "          \"emojis\": [\"ðŸ˜„\",\"ðŸ˜€\"]\n" +
            "        },{\n" +
            "          \"image_file\": \"c9.webp\",\n" +
            "          \"emojis\": [\"ðŸ˜„\",\"ðŸ˜€\"]\n" +
            "        },{\n" +
            "          \"image_file\": \"c10.webp\",\n" +
            "          \"emojis\": [\"ðŸ˜„\",\"ðŸ˜€\"]\n" +
            "        },{\n" +
            "          \"image_file\": \"c11.webp\",\n" +
            "          \"emojis\": [\"ðŸ˜„\",\"ðŸ˜€\"]\n" +
            "        }\n" +
            "      ]\n" +
            "    },\n" +
            "    {\n" +
            "      \"identifier\": \"Sticki4\",\n" +
            "      \"name\": \"Happy Holi Pack 2\",\n" +
            "      \"publisher\": \"Sample Publisher\",\n" +
            "      \"tray_image_file\": \"tray4.png\",\n" +
            "      \"publisher_email\":\"\",\n" +
            "      \"publisher_website\": \"http://publisher.example\",\n" +
            "      \"privacy_policy_website\": \"\",\n" +
            "      \"license_agreement_website\": \"\",\n" +
            "      \"stickers\": [\n" +
            "        {\n" +
            "          \"image_file\": \"d1.webp\",\n" +
            "          \"emojis\": [\"ðŸ˜„\",\"ðŸ˜€\"]\n" +
            "        },{\n" +
            "          \"image_file\": \"d2.webp\",\n" +
            "          \"emojis\": [\"ðŸ˜„\",\"ðŸ˜€\"]\n" +
            "        },{\n" +
            "          \"image_file\": \"d3.webp\",\n" +
            "          \"emojis\": [\"ðŸ˜„\",\"ðŸ˜€\"]\n" +
            "        },{\n" +
            "          \"image_file\": \"d4.webp\",\n" +
            "          \"emojis\": [\"ðŸ˜„\",\"ðŸ˜€\"]\n" +
            "        },{\n" +
            "          \"image_file\": \"d5.webp\",\n" +
            "          \"emojis\": [\"ðŸ˜„\",\"ðŸ˜€\"]\n" +
            "        },{\n" +
            "          \"image_file\": \"d6.webp\",\n" +
            "          \"emojis\": [\"ðŸ˜„\",\"ðŸ˜€\"]\n" +
            "        },{\n" +
            "          \"image_file\": \"d7.webp\",\n" +
            "          \"emojis\": [\"ðŸ˜„\",\"ðŸ˜€\"]\n" +
            "        },{\n" +
            "          \"image_file\": \"d8.webp\",\n" +
            "          \"emojis\": [\"ðŸ˜„\",\"ðŸ˜€\"]\n" +
            "        },{\n" +
            "          \"image_file\": \"d9.webp\",\n" +
            "          \"emojis\": [\"ðŸ˜„\",\"ðŸ˜€\"]\n" +
            "        },{\n" +
            "          \"image_file\": \"d10.webp\",\n" +
            "          \"emojis\": [\"ðŸ˜„\",\"ðŸ˜€\"]\n" +
            "        },{\n" +
            "          \"image_file\": \"d11.webp\",\n" +
            "          \"emojis\": [\"ðŸ˜„\",\"ðŸ˜€\"]\n" +
            "        },{\n" +
            "          \"image_file\": \"d12.webp\",\n" +
            "          \"emojis\": [\"ðŸ˜„\",\"ðŸ˜€\"]\n" +
            "        },{\n" +
            "          \"image_file\": \"d13.webp\",\n" +
            "          \"emojis\": [\"ðŸ˜„\",\"ðŸ˜€\"]\n" +
            "        },{\n" +
            "          \"image_file\": \"d14.webp\",\n" +
            "          \"emojis\": [\"ðŸ˜„\",\"ðŸ˜€\"]\n" +
            "        },{\n" +
            "          \"image_file\": \"d15.webp\",\n" +
            "          \"emojis\": [\"ðŸ˜„\",\"ðŸ˜€\"]\n" +
            "        },{\n" +
            "          \"image_file\": \"d16.webp\",\n" +
            "          \"emojis\": [\"ðŸ˜„\",\"ðŸ˜€\"]\n" +
            "        },{\n" +
            "          \"image_file\": \"d17.webp\",\n" +
            "          \"emojis\": [\"ðŸ˜„\",\"ðŸ˜€\"]\n" +
            "        },{\n" +
            "          \"image_file\": \"d18.webp\",\n" +
            "          \"emojis\": [\"ðŸ˜„\",\"ðŸ˜€\"]\n" +
            "        },{\n" +
            "          \"image_file\": \"d19.webp\",\n" +
            "          \"emojis\": [\"ðŸ˜„\",\"ðŸ˜€\"]\n" +
            "        },{\n" +
            "          \"image_file\": \"d20.webp\",\n" +
            "          \"emojis\": [\"ðŸ˜„\",\"ðŸ˜€\"]\n" +
            "        }\n" +
            "    \t\t\n" +
            "      ]\n" +
            "    }\n" +
            "\n" +
            "  ]\n" +
            "}\n" +
            "";

    /**
     * Sets up the layout, the ad SDK and one click listener per tile; no file work happens here,
     * only when the sticker tile is tapped.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home_page);
        activity = HomePageActivity.this;
        // These lookups find views only after setContentView has inflated activity_home_page; a
        // wrong id would leave a field null and the later setOnClickListener call would throw.
        appStickersLayout = findViewById(R.id.RL_AppStickers);
        statusLayout = findViewById(R.id.RL_Status);
        galleryLayout = findViewById(R.id.RL_Gallery);
        moreLayout = findViewById(R.id.RL_More);
        cleanerLayout = findViewById(R.id.RL_Cleaner);
        whatsappDirectLayout = findViewById(R.id.RL_WhatsappDirect);

        // Also reads from the inflated layout, so it must stay after setContentView.
        bindHeaderView();

        // Starts the Google Mobile Ads SDK with the application id kept in the string resources.
        MobileAds.initialize(this, getString(R.string.app_ad_id));

        // getSupportActionBar returns null when the theme has no action bar, and the guard keeps
        // hide from being called on null.
        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }

        // The sticker tile needs no permission check, since its files go to the directory returned
        // by getExternalFilesDir.
        appStickersLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // ProgressDialog.show both creates and displays the dialog; keeping it in a final
                // local lets onPostExecute dismiss the same instance.
                final ProgressDialog progressDialog = ProgressDialog.show(activity, "Please wait", "While Loading Stickers...");
                progressDialog.show();
                // The work runs off the main thread, so the dialog shows and the screen answers
                // while prepareStickerFiles decodes and encodes up to 79 images (75 stickers plus
                // 4 trays).
                new AsyncTask<Void, Void, Void>() {
                    @Override
                    protected Void doInBackground(Void... voids) {
                        // Files first, then the provider calls, so registerStickerProvider only
                        // runs once every pack has been checked and written.
                        prepareStickerFiles();
                        registerStickerProvider();
                        // Void result: completion is the only signal onPostExecute needs.
                        return null;
                    }

                    @Override
                    protected void onPostExecute(Void result) {
                        // onPostExecute runs on the main thread after doInBackground returns.
                        // prepareStickerFiles catches its own exceptions, so the dialog closes and
                        // EntryActivity opens even when some files could not be written.
                        progressDialog.dismiss();
                        Intent intent = new Intent(activity, EntryActivity.class);
                        startActivity(intent);
                    }
                }.execute();
            }
        });

        // Opens StatusListActivity only if both storage permissions were already granted when the
        // tile was tapped; if not, checkStoragePermissions has raised the system request and the
        // user has to tap again after answering it.
        statusLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (checkStoragePermissions()) {
                    Intent intent = new Intent(activity, StatusListActivity.class);
                    startActivity(intent);
                } else {
                    checkStoragePermissions();
                }
            }
        });

        // Same gate as the status tile: GalleryActivity starts only when checkStoragePermissions
        // reports nothing missing.
        galleryLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (checkStoragePermissions()) {
                    Intent intent = new Intent(activity, GalleryActivity.class);
                    startActivity(intent);
                } else {
                    checkStoragePermissions();
                }
            }
        });

        // Starts WhatsappDirectActivity without any permission check.
        whatsappDirectLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(activity, WhatsappDirectActivity.class);
                startActivity(intent);
            }
        });

        // Starts ActivityMore without any permission check.
        moreLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(activity, ActivityMore.class);
                startActivity(intent);
            }
        });

        // CleanerMainActivity opens only with both storage permissions granted, by the same check
        // as the status and gallery tiles.
        cleanerLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (checkStoragePermissions()) {
                    Intent intent = new Intent(activity, CleanerMainActivity.class);
                    startActivity(intent);
                } else {
                    checkStoragePermissions();
                }
            }
        });
    }

    /**
     * Returns true only when every entry of requiredPermissions is granted. Otherwise it requests
     * just the missing ones under request code 100 and returns false at once; the user's answer
     * arrives later in onRequestPermissionsResult, never as this method's result. Example: read
     * granted and write denied gives a one-element request holding only WRITE_EXTERNAL_STORAGE,
     * and false.
     */
    private boolean checkStoragePermissions() {
        List<String> permissionsToRequest = new ArrayList<>();
        for (String permission : requiredPermissions) {
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                permissionsToRequest.add(permission);
            }
        }

        // An empty list means no permission is outstanding, which is the only path that returns
        // true.
        if (permissionsToRequest.isEmpty()) {
            return true;
        } else {
            // Request the permission.
            ActivityCompat.requestPermissions(this, permissionsToRequest.toArray(new String[permissionsToRequest.size()]), 100);
            // false tells the caller not to open its screen on this tap.
            return false;
        }
    }


    /**
     * Handles only request code 100, the one checkStoragePermissions sends; grantResults can come
     * back empty when the request is interrupted, which the length check covers.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == 100 && grantResults.length > 0) {
            int permissionResult = grantResults[0];

        }
    }

    /**
     * Decodes drawable a13, scales it to 512x512 and writes it as WebP at quality 20 into the
     * Sticki1 folder as a13.webp, the thirteenth image_file of the first pack in contentsJson. The
     * outer try catches decode and scaling errors, such as the null bitmap
     * BitmapFactory.decodeResource returns for an undecodable resource; the inner try catches file
     * errors. Both only print a stack trace, so a failure leaves a13.webp absent and the first
     * loop in prepareStickerFiles regenerates the pack on the next tap.
     */
    public void saveStickerA13() {
        try {
            // Scaling ignores aspect ratio: a 600x400 source becomes 512x512, squeezed
            // horizontally by 512/600 ≈ 0.85 and stretched vertically by 512/400 = 1.28; filter
            // false picks nearest pixels instead of blending them.
            Bitmap b = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(activity.getResources(), R.drawable.a13), 512, 512, false);

            File file = new File(baseDir + pack1Folder, "a13.webp");

            try {

                // FileOutputStream creates or truncates the file, so a rerun replaces an older
                // copy; the Sticki1 folder must already exist, which prepareStickerFiles ensures
                // with mkdirs before saveTrayPack1 runs.
                FileOutputStream out = new FileOutputStream(file);
                // Lossy WebP at quality 20 of 100 trades image detail for smaller files.
                b.compress(Bitmap.CompressFormat.WEBP, 20, out);
                out.flush();
                out.close();

            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fourteenth sticker of Sticki1. saveTrayPack1 calls it after a13 and before a15, and the
     * first loop in prepareStickerFiles checks for a14.webp when i reaches 14.
     */
    public void saveStickerA14() {
        try {
            Bitmap b = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(activity.getResources(), R.drawable.a14), 512, 512, false);

            File file = new File(baseDir + pack1Folder, "a14.webp");

            try {

                FileOutputStream out = new FileOutputStream(file);
                b.compress(Bitmap.CompressFormat.WEBP, 20, out);
                out.flush();
                out.close();

            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes a15.webp with the same scale, format and quality as every other sticker. An exception
     * here stays inside this method, so saveTrayPack1 still goes on to a16.
     */
    public void saveStickerA15() {
        try {
            Bitmap b = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(activity.getResources(), R.drawable.a15), 512, 512, false);

            File file = new File(baseDir + pack1Folder, "a15.webp");

            try {

                FileOutputStream out = new FileOutputStream(file);
                b.compress(Bitmap.CompressFormat.WEBP, 20, out);
                out.flush();
                out.close();

            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sixteenth entry of the first pack. The drawable id a16 and the file name a16.webp are
     * written separately, so renaming one without the other puts the wrong image under the
     * manifest's name or leaves the name missing.
     */
    public void saveStickerA16() {
        try {
            Bitmap b = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(activity.getResources(), R.drawable.a16), 512, 512, false);

            File file = new File(baseDir + pack1Folder, "a16.webp");

            try {

                FileOutputStream out = new FileOutputStream(file);
                b.compress(Bitmap.CompressFormat.WEBP, 20, out);
                out.flush();
                out.close();

            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes a17.webp into the Sticki1 folder. It depends on baseDir having been set by
     * prepareStickerFiles; run before that, the path would start from a null base.
     */
    public void saveStickerA17() {
        try {
            Bitmap b = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(activity.getResources(), R.drawable.a17), 512, 512, false);

            File file = new File(baseDir + pack1Folder, "a17.webp");

            try {

                FileOutputStream out = new FileOutputStream(file);
                b.compress(Bitmap.CompressFormat.WEBP, 20, out);
                out.flush();
                out.close();

            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Eighteenth sticker of the first pack; an existing a18.webp is overwritten, never appended
     * to, each time saveTrayPack1 runs.
     */
    public void saveStickerA18() {
        try {
            Bitmap b = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(activity.getResources(), R.drawable.a18), 512, 512, false);

            File file = new File(baseDir + pack1Folder, "a18.webp");

            try {

                FileOutputStream out = new FileOutputStream(file);
                b.compress(Bitmap.CompressFormat.WEBP, 20, out);
                out.flush();
                out.close();

            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Last sticker of Sticki1 and the last call in saveTrayPack1. Its index 19 is the upper bound
     * of the first loop in prepareStickerFiles and the count of entries in the first pack of
     * contentsJson.
     */
    public void saveStickerA19() {
        try {
            Bitmap b = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(activity.getResources(), R.drawable.a19), 512, 512, false);

            File file = new File(baseDir + pack1Folder, "a19.webp");

            try {

                FileOutputStream out = new FileOutputStream(file);
                b.compress(Bitmap.CompressFormat.WEBP, 20, out);
                out.flush();
                out.close();

            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes the Sticki2 tray as a 96x96 PNG, then all 25 b-stickers in order. The tray write and
     * the sticker calls share one try, so an exception while writing tray2.png skips every
     * b-sticker in that run. Each sticker method has its own catch, so a failed b3 does not stop
     * b4.
     */
    public void saveTrayPack2() {
        try {

            // 96x96 is 9,216 pixels, far smaller than the 512x512 stickers.
            Bitmap b = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(activity.getResources(), R.drawable.tray2), 96, 96, false);

            File file = new File(baseDir + pack2Folder, "tray2.png");

            FileOutputStream out = new FileOutputStream(file);
            // PNG is lossless, so Android ignores the quality value 20 here and the tray keeps
            // full detail.
            b.compress(Bitmap.CompressFormat.PNG, 20, out);

            out.flush();
            out.close();

            // Every b-file is written again even if it already exists, so one missing b-file costs
            // a rewrite of all 25.
            saveStickerB1();
            saveStickerB2();
            saveStickerB3();
            saveStickerB4();
            saveStickerB5();
            saveStickerB6();
            saveStickerB7();
            saveStickerB8();
            saveStickerB9();
            saveStickerB10();
            saveStickerB11();
            saveStickerB12();
            saveStickerB13();
            saveStickerB14();
            saveStickerB15();
            saveStickerB16();
            saveStickerB17();
            saveStickerB18();
            saveStickerB19();
            saveStickerB20();
            saveStickerB21();
            saveStickerB22();
            saveStickerB23();
            saveStickerB24();
            saveStickerB25();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * First sticker of Sticki2, called right after tray2.png is closed. It matches the first
     * image_file of the second pack in contentsJson, and the second loop in prepareStickerFiles
     * tests for it at i = 1.
     */
    public void saveStickerB1() {
        try {
            Bitmap b = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(activity.getResources(), R.drawable.b1), 512, 512, false);

            File file = new File(baseDir + pack2Folder, "b1.webp");

            try {

                FileOutputStream out = new FileOutputStream(file);
                b.compress(Bitmap.CompressFormat.WEBP, 20, out);
                out.flush();
                out.close();

            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /**
     * Writes b2.webp; the drawable is scaled to 512x512 regardless of its own size before
     * encoding.
     */
    public void saveStickerB2() {
        try {
            Bitmap b = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(activity.getResources(), R.drawable.b2), 512, 512, false);

            File file = new File(baseDir + pack2Folder, "b2.webp");

            try {

                FileOutputStream out = new FileOutputStream(file);
                b.compress(Bitmap.CompressFormat.WEBP, 20, out);
                out.flush();
                out.close();

            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Third entry of the second pack. A decode failure for drawable b3 lands in the outer catch, a
     * disk failure in the inner one; either way only a stack trace is printed and saveTrayPack2
     * moves on to b4.
     */
    public void saveStickerB3() {
        try {
            Bitmap b = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(activity.getResources(), R.drawable.b3), 512, 512, false);

            File file = new File(baseDir + pack2Folder, "b3.webp");

            try {

                FileOutputStream out = new FileOutputStream(file);
                b.compress(Bitmap.CompressFormat.WEBP, 20, out);
                out.flush();
                out.close();

            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes b4.webp into the Sticki2 folder with WebP quality 20, replacing any earlier copy.
     */
    public void saveStickerB4() {
        try {
            Bitmap b = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(activity.getResources(), R.drawable.b4), 512, 512, false);

            File file = new File(baseDir + pack2Folder, "b4.webp");

            try {

                FileOutputStream out = new FileOutputStream(file);
                b.compress(Bitmap.CompressFormat.WEBP, 20, out);
                out.flush();
                out.close();

            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fifth sticker of Sticki2; the second loop in prepareStickerFiles checks for b5.webp when i
     * is 5.
     */
    public void saveStickerB5() {
        try {
            Bitmap b = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(activity.getResources(), R.drawable.b5), 512, 512, false);

            File file = new File(baseDir + pack2Folder, "b5.webp");

            try {

                FileOutputStream out = new FileOutputStream(file);
                b.compress(Bitmap.CompressFormat.WEBP, 20, out);
                out.flush();
                out.close();

            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes b6.webp. If BitmapFactory returns null for drawable b6, createScaledBitmap throws
     * before any file is opened, so no empty b6.webp is left behind.
     */
    public void saveStickerB6() {
        try {
            Bitmap b = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(activity.getResources(), R.drawable.b6), 512, 512, false);

            File file = new File(baseDir + pack2Folder, "b6.webp");

            try {

                FileOutputStream out = new FileOutputStream(file);
                b.compress(Bitmap.CompressFormat.WEBP, 20, out);
                out.flush();
                out.close();

            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Seventh entry of the second pack. If b7.webp alone is missing, the second loop reaches i =
     * 7, rewrites the manifest and calls saveTrayPack2, which writes this file and the other 24
     * again.
     */
    public void saveStickerB7() {
        try {
            Bitmap b = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(activity.getResources(), R.drawable.b7), 512, 512, false);

            File file = new File(baseDir + pack2Folder, "b7.webp");

            try {

                FileOutputStream out = new FileOutputStream(file);
                b.compress(Bitmap.CompressFormat.WEBP, 20, out);
                out.flush();
                out.close();

            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes b8.webp with the same nearest-pixel 512x512 scaling as every other sticker.
     */
    public void saveStickerB8() {
        try {
            Bitmap b = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(activity.getResources(), R.drawable.b8), 512, 512, false);

            File file = new File(baseDir + pack2Folder, "b8.webp");

            try {

                FileOutputStream out = new FileOutputStream(file);
                b.compress(Bitmap.CompressFormat.WEBP, 20, out);
                out.flush();
                out.close();

            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Ninth sticker of Sticki2; saveTrayPack2 calls it between b8 and b10.
     */
    public void saveStickerB9() {
        try {
            Bitmap b = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(activity.getResources(), R.drawable.b9), 512, 512, false);

            File file = new File(baseDir + pack2Folder, "b9.webp");

            try {

                FileOutputStream out = new FileOutputStream(file);
                b.compress(Bitmap.CompressFormat.WEBP, 20, out);
                out.flush();
                out.close();

            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes b10.webp. The name comes from a literal here and from "b" + i + ".webp" in
     * prepareStickerFiles, which yields the same b10.webp for i = 10.
     */
    public void saveStickerB10() {
        try {
            Bitmap b = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(activity.getResources(), R.drawable.b10), 512, 512, false);

            File file = new File(baseDir + pack2Folder, "b10.webp");

            try {

                FileOutputStream out = new FileOutputStream(file);
                b.compress(Bitmap.CompressFormat.WEBP, 20, out);
                out.flush();
                out.close();

            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Eleventh entry of the second pack, written into the Sticki2 folder after saveTrayPack2 has
     * created tray2.png.
     */
    public void saveStickerB11() {
        try {
            Bitmap b = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(activity.getResources(), R.drawable.b11), 512, 512, false);

            File file = new File(baseDir + pack2Folder, "b11.webp");

            try {

                FileOutputStream out = new FileOutputStream(file);
                b.compress(Bitmap.CompressFormat.WEBP, 20, out);
                out.flush();
                out.close();

            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes b12.webp. A failed write is caught here so the next sticker still runs; the missing
     * file is found and regenerated on a later tap.
     */
    public void saveStickerB12() {
        try {
            Bitmap b = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(activity.getResources(), R.drawable.b12), 512, 512, false);

            File file = new File(baseDir + pack2Folder, "b12.webp");

            try {

                FileOutputStream out = new FileOutputStream(file);
                b.compress(Bitmap.CompressFormat.WEBP, 20, out);
                out.flush();
                out.close();

            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Thirteenth sticker of Sticki2; its entry in contentsJson is the thirteenth object of the
     * second pack's stickers array.
     */
    public void saveStickerB13() {
        try {
            Bitmap b = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(activity.getResources(), R.drawable.b13), 512, 512, false);

            File file = new File(baseDir + pack2Folder, "b13.webp");

            try {

                FileOutputStream out = new FileOutputStream(file);
                b.compress(Bitmap.CompressFormat.WEBP, 20, out);
                out.flush();
                out.close();

            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes b14.webp into the Sticki2 folder, overwriting any file of that name.
     */
    public void saveStickerB14() {
        try {
            Bitmap b = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(activity.getResources(), R.drawable.b14), 512, 512, false);

            File file = new File(baseDir + pack2Folder, "b14.webp");

            try {

                FileOutputStream out = new FileOutputStream(file);
                b.compress(Bitmap.CompressFormat.WEBP, 20, out);
                out.flush();
                out.close();

            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fifteenth entry of the second pack; both try blocks only print stack traces, so the caller
     * never learns whether this file was written.
     */
    public void saveStickerB15() {
        try {
            Bitmap b = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(activity.getResources(), R.drawable.b15), 512, 512, false);

            File file = new File(baseDir + pack2Folder, "b15.webp");

            try {

                FileOutputStream out = new FileOutputStream(file);
                b.compress(Bitmap.CompressFormat.WEBP, 20, out);
                out.flush();
                out.close();

            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes b16.webp from drawable b16 at 512x512; the resource must exist at build time for
     * R.drawable.b16 to compile.
     */
    public void saveStickerB16() {
        try {
            Bitmap b = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(activity.getResources(), R.drawable.b16), 512, 512, false);

            File file = new File(baseDir + pack2Folder, "b16.webp");

            try {

                FileOutputStream out = new FileOutputStream(file);
                b.compress(Bitmap.CompressFormat.WEBP, 20, out);
                out.flush();
                out.close();

            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Seventeenth sticker of Sticki2; the second loop in prepareStickerFiles checks for it at i =
     * 17.
     */
    public void saveStickerB17() {
        try {
            Bitmap b = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(activity.getResources(), R.drawable.b17), 512, 512, false);

            File file = new File(baseDir + pack2Folder, "b17.webp");

            try {

                FileOutputStream out = new FileOutputStream(file);
                b.compress(Bitmap.CompressFormat.WEBP, 20, out);
                out.flush();
                out.close();

            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes b18.webp; saveTrayPack2 calls it after b17 and before b19.
     */
    public void saveStickerB18() {
        try {
            Bitmap b = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(activity.getResources(), R.drawable.b18), 512, 512, false);

            File file = new File(baseDir + pack2Folder, "b18.webp");

            try {

                FileOutputStream out = new FileOutputStream(file);
                b.compress(Bitmap.CompressFormat.WEBP, 20, out);
                out.flush();
                out.close();

            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Depth-first search of dir and its subfolders for a file whose name equals fileName exactly,
     * case included. It returns the first match in listFiles order, or null when none exists;
     * directories themselves never match. Example: with contents.json present only inside Sticki2,
     * a search from baseDir descends into Sticki2 and returns that file.
     */
    public File findFile(File dir, String fileName) {
        for (File file : dir.listFiles()) {
            if (file.isDirectory()) {
                // A match deeper down is returned at once; null from a subfolder means keep
                // scanning the remaining entries.
                File result = findFile(file, fileName);
                if (result != null) return result;
            } else if (fileName.equals(file.getName())) {
                return file;
            }
        }
        return null;
    }

    /**
     * Replaces contents.json under baseDir with content in full. The path is baseDir's string form
     * plus the file name, so baseDir must be set first. A write failure is only logged under tag
     * TAG, and the callers in prepareStickerFiles go on to write the images regardless.
     */
    public void writeContentsJson(String content) {
        String fileToWrite = baseDir + "/contents.json";
        try {
            // FileWriter truncates an existing file and encodes with the platform default charset,
            // which is UTF-8 on Android.
            FileWriter writer = new FileWriter(fileToWrite);
            writer.write(content);
            writer.flush();
            writer.close();
        } catch (IOException e) {
            Log.e("TAG", "Error in Writing: " + e.getLocalizedMessage());
        }
    }

    /**
     * Seventh sticker of Sticki4, written as d7.webp; saveTrayPack4 calls it after d6.
     */
    public void saveStickerD7() {
        try {
            Bitmap b = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(activity.getResources(), R.drawable.d7), 512, 512, false);

            File file = new File(baseDir + pack4Folder, "d7.webp");

            try {

                FileOutputStream out = new FileOutputStream(file);
                b.compress(Bitmap.CompressFormat.WEBP, 20, out);
                out.flush();
                out.close();

            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes d8.webp into the Sticki4 folder at 512x512 and WebP quality 20.
     */
    public void saveStickerD8() {
        try {
            Bitmap b = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(activity.getResources(), R.drawable.d8), 512, 512, false);

            File file = new File(baseDir + pack4Folder, "d8.webp");

            try {

                FileOutputStream out = new FileOutputStream(file);
                b.compress(Bitmap.CompressFormat.WEBP, 20, out);
                out.flush();
                out.close();

            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Ninth entry of the fourth pack; the fourth loop in prepareStickerFiles checks for d9.webp
     * when i is 9.
     */
    public void saveStickerD9() {
        try {
            Bitmap b = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(activity.getResources(), R.drawable.d9), 512, 512, false);

            File file = new File(baseDir + pack4Folder, "d9.webp");

            try {

                FileOutputStream out = new FileOutputStream(file);
                b.compress(Bitmap.CompressFormat.WEBP, 20, out);
                out.flush();
                out.close();

            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes d10.webp. A failure is caught here, so saveTrayPack4 still goes on to d11.
     */
    public void saveStickerD10() {
        try {
            Bitmap b = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(activity.getResources(), R.drawable.d10), 512, 512, false);

            File file = new File(baseDir + pack4Folder, "d10.webp");

            try {

                FileOutputStream out = new FileOutputStream(file);
                b.compress(Bitmap.CompressFormat.WEBP, 20, out);
                out.flush();
                out.close();

            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Eleventh sticker of Sticki4; the drawable id and file name must stay the same pair as the
     * eleventh image_file in the fourth pack of contentsJson.
     */
    public void saveStickerD11() {
        try {
            Bitmap b = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(activity.getResources(), R.drawable.d11), 512, 512, false);

            File file = new File(baseDir + pack4Folder, "d11.webp");

            try {

                FileOutputStream out = new FileOutputStream(file);
                b.compress(Bitmap.CompressFormat.WEBP, 20, out);
                out.flush();
                out.close();

            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes d12.webp, replacing any earlier file of that name in the Sticki4 folder.
     */
    public void saveStickerD12() {
        try {
            Bitmap b = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(activity.getResources(), R.drawable.d12), 512, 512, false);

            File file = new File(baseDir + pack4Folder, "d12.webp");

            try {

                FileOutputStream out = new FileOutputStream(file);
                b.compress(Bitmap.CompressFormat.WEBP, 20, out);
                out.flush();
                out.close();

            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Thirteenth entry of the fourth pack, scaled with filter false so pixels are picked, not
     * blended.
     */
    public void saveStickerD13() {
        try {
            Bitmap b = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(activity.getResources(), R.drawable.d13), 512, 512, false);

            File file = new File(baseDir + pack4Folder, "d13.webp");

            try {

                FileOutputStream out = new FileOutputStream(file);
                b.compress(Bitmap.CompressFormat.WEBP, 20, out);
                out.flush();
                out.close();

            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes d14.webp. If the decode yields null, the outer catch handles it and no file is
     * opened.
     */
    public void saveStickerD14() {
        try {
            Bitmap b = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(activity.getResources(), R.drawable.d14), 512, 512, false);

            File file = new File(baseDir + pack4Folder, "d14.webp");

            try {

                FileOutputStream out = new FileOutputStream(file);
                b.compress(Bitmap.CompressFormat.WEBP, 20, out);
                out.flush();
                out.close();

            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fifteenth sticker of Sticki4; the fourth loop in prepareStickerFiles tests for it at i = 15.
     */
    public void saveStickerD15() {
        try {
            Bitmap b = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(activity.getResources(), R.drawable.d15), 512, 512, false);

            File file = new File(baseDir + pack4Folder, "d15.webp");

            try {

                FileOutputStream out = new FileOutputStream(file);
                b.compress(Bitmap.CompressFormat.WEBP, 20, out);
                out.flush();
                out.close();

            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes d16.webp into the Sticki4 folder; that folder is created by mkdirs in
     * prepareStickerFiles before saveTrayPack4 runs.
     */
    public void saveStickerD16() {
        try {
            Bitmap b = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(activity.getResources(), R.drawable.d16), 512, 512, false);

            File file = new File(baseDir + pack4Folder, "d16.webp");

            try {

                FileOutputStream out = new FileOutputStream(file);
                b.compress(Bitmap.CompressFormat.WEBP, 20, out);
                out.flush();
                out.close();

            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Seventeenth entry of the fourth pack, written between d16 and d18.
     */
    public void saveStickerD17() {
        try {
            Bitmap b = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(activity.getResources(), R.drawable.d17), 512, 512, false);

            File file = new File(baseDir + pack4Folder, "d17.webp");

            try {

                FileOutputStream out = new FileOutputStream(file);
                b.compress(Bitmap.CompressFormat.WEBP, 20, out);
                out.flush();
                out.close();

            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes d18.webp. Like every sticker method, it reports nothing to its caller, so success is
     * only visible as the file existing.
     */
    public void saveStickerD18() {
        try {
            Bitmap b = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(activity.getResources(), R.drawable.d18), 512, 512, false);

            File file = new File(baseDir + pack4Folder, "d18.webp");

            try {

                FileOutputStream out = new FileOutputStream(file);
                b.compress(Bitmap.CompressFormat.WEBP, 20, out);
                out.flush();
                out.close();

            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Nineteenth sticker of Sticki4, encoded as lossy WebP at quality 20.
     */
    public void saveStickerD19() {
        try {
            Bitmap b = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(activity.getResources(), R.drawable.d19), 512, 512, false);

            File file = new File(baseDir + pack4Folder, "d19.webp");

            try {

                FileOutputStream out = new FileOutputStream(file);
                b.compress(Bitmap.CompressFormat.WEBP, 20, out);
                out.flush();
                out.close();

            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Last sticker of Sticki4 and the last call in saveTrayPack4. Its index 20 matches the upper
     * bound of the fourth loop in prepareStickerFiles and the count of entries in the fourth pack
     * of contentsJson.
     */
    public void saveStickerD20() {
        try {
            Bitmap b = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(activity.getResources(), R.drawable.d20), 512, 512, false);

            File file = new File(baseDir + pack4Folder, "d20.webp");

            try {

                FileOutputStream out = new FileOutputStream(file);
                b.compress(Bitmap.CompressFormat.WEBP, 20, out);
                out.flush();
                out.close();

            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Nineteenth sticker of Sticki2; the second loop in prepareStickerFiles checks for b19.webp at
     * i = 19.
     */
    public void saveStickerB19() {
        try {
            Bitmap b = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(activity.getResources(), R.drawable.b19), 512, 512, false);

            File file = new File(baseDir + pack2Folder, "b19.webp");

            try {

                FileOutputStream out = new FileOutputStream(file);
                b.compress(Bitmap.CompressFormat.WEBP, 20, out);
                out.flush();
                out.close();

            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes b20.webp into the Sticki2 folder at 512x512, replacing an older copy.
     */
    public void saveStickerB20() {
        try {
            Bitmap b = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(activity.getResources(), R.drawable.b20), 512, 512, false);

            File file = new File(baseDir + pack2Folder, "b20.webp");

            try {

                FileOutputStream out = new FileOutputStream(file);
                b.compress(Bitmap.CompressFormat.WEBP, 20, out);
                out.flush();
                out.close();

            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Twenty-first entry of the second pack; saveTrayPack2 calls it after b20.
     */
    public void saveStickerB21() {
        try {
            Bitmap b = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(activity.getResources(), R.drawable.b21), 512, 512, false);

            File file = new File(baseDir + pack2Folder, "b21.webp");

            try {

                FileOutputStream out = new FileOutputStream(file);
                b.compress(Bitmap.CompressFormat.WEBP, 20, out);
                out.flush();
                out.close();

            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes b22.webp. A decode or write failure is caught here and does not stop b23.
     */
    public void saveStickerB22() {
        try {
            Bitmap b = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(activity.getResources(), R.drawable.b22), 512, 512, false);

            File file = new File(baseDir + pack2Folder, "b22.webp");

            try {

                FileOutputStream out = new FileOutputStream(file);
                b.compress(Bitmap.CompressFormat.WEBP, 20, out);
                out.flush();
                out.close();

            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Twenty-third sticker of Sticki2, drawn from drawable b23 and named to match its image_file
     * entry in contentsJson.
     */
    public void saveStickerB23() {
        try {
            Bitmap b = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(activity.getResources(), R.drawable.b23), 512, 512, false);

            File file = new File(baseDir + pack2Folder, "b23.webp");

            try {

                FileOutputStream out = new FileOutputStream(file);
                b.compress(Bitmap.CompressFormat.WEBP, 20, out);
                out.flush();
                out.close();

            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes b24.webp with the same nearest-pixel scaling and quality 20 as every other sticker.
     */
    public void saveStickerB24() {
        try {
            Bitmap b = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(activity.getResources(), R.drawable.b24), 512, 512, false);

            File file = new File(baseDir + pack2Folder, "b24.webp");

            try {

                FileOutputStream out = new FileOutputStream(file);
                b.compress(Bitmap.CompressFormat.WEBP, 20, out);
                out.flush();
                out.close();

            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Last sticker of Sticki2 and the last call in saveTrayPack2. Its index 25 matches the upper
     * bound of the second loop in prepareStickerFiles and the number of entries in the second pack
     * of contentsJson.
     */
    public void saveStickerB25() {
        try {
            Bitmap b = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(activity.getResources(), R.drawable.b25), 512, 512, false);

            File file = new File(baseDir + pack2Folder, "b25.webp");

            try {

                FileOutputStream out = new FileOutputStream(file);
                b.compress(Bitmap.CompressFormat.WEBP, 20, out);
                out.flush();
                out.close();

            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes the Sticki3 tray as a 96x96 PNG, then the 11 c-stickers in order. An exception while
     * writing tray3.png skips all of them, since they sit in the same try; each sticker's own
     * failure stays inside its method.
     */
    public void saveTrayPack3() {
        try {

            Bitmap b = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(activity.getResources(), R.drawable.tray3), 96, 96, false);

            File file = new File(baseDir + pack3Folder, "tray3.png");

            FileOutputStream out = new FileOutputStream(file);
            // The quality argument has no effect for lossless PNG.
            b.compress(Bitmap.CompressFormat.PNG, 20, out);

            out.flush();
            out.close();

            // Every c-file is rewritten on each call, present or not.
            saveStickerC1();
            saveStickerC2();
            saveStickerC3();
            saveStickerC4();
            saveStickerC5();
            saveStickerC6();
            saveStickerC7();
            saveStickerC8();
            saveStickerC9();
            saveStickerC10();
            saveStickerC11();

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * First sticker of Sticki3, written right after tray3.png. The third loop in
     * prepareStickerFiles tests for c1.webp at i = 1.
     */
    public void saveStickerC1() {
        try {
            Bitmap b = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(activity.getResources(), R.drawable.c1), 512, 512, false);

            File file = new File(baseDir + pack3Folder, "c1.webp");

            try {

                FileOutputStream out = new FileOutputStream(file);
                b.compress(Bitmap.CompressFormat.WEBP, 20, out);
                out.flush();
                out.close();

            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes c2.webp into the Sticki3 folder, replacing an older copy.
     */
    public void saveStickerC2() {
        try {
            Bitmap b = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(activity.getResources(), R.drawable.c2), 512, 512, false);

            File file = new File(baseDir + pack3Folder, "c2.webp");

            try {

                FileOutputStream out = new FileOutputStream(file);
                b.compress(Bitmap.CompressFormat.WEBP, 20, out);
                out.flush();
                out.close();

            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Third entry of the third pack; a decode failure for drawable c3 is caught by the outer try,
     * a disk failure by the inner one.
     */
    public void saveStickerC3() {
        try {
            Bitmap b = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(activity.getResources(), R.drawable.c3), 512, 512, false);

            File file = new File(baseDir + pack3Folder, "c3.webp");

            try {

                FileOutputStream out = new FileOutputStream(file);
                b.compress(Bitmap.CompressFormat.WEBP, 20, out);
                out.flush();
                out.close();

            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes c4.webp at 512x512; a non-square source is stretched to fit, not cropped.
     */
    public void saveStickerC4() {
        try {
            Bitmap b = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(activity.getResources(), R.drawable.c4), 512, 512, false);

            File file = new File(baseDir + pack3Folder, "c4.webp");

            try {

                FileOutputStream out = new FileOutputStream(file);
                b.compress(Bitmap.CompressFormat.WEBP, 20, out);
                out.flush();
                out.close();

            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fifth sticker of Sticki3; the third loop in prepareStickerFiles checks for it when i is 5.
     */
    public void saveStickerC5() {
        try {
            Bitmap b = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(activity.getResources(), R.drawable.c5), 512, 512, false);

            File file = new File(baseDir + pack3Folder, "c5.webp");

            try {

                FileOutputStream out = new FileOutputStream(file);
                b.compress(Bitmap.CompressFormat.WEBP, 20, out);
                out.flush();
                out.close();

            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes c6.webp. A failure here leaves only this file absent, and c7 is still written.
     */
    public void saveStickerC6() {
        try {
            Bitmap b = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(activity.getResources(), R.drawable.c6), 512, 512, false);

            File file = new File(baseDir + pack3Folder, "c6.webp");

            try {

                FileOutputStream out = new FileOutputStream(file);
                b.compress(Bitmap.CompressFormat.WEBP, 20, out);
                out.flush();
                out.close();

            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Seventh entry of the third pack; the drawable c7 and the name c7.webp must stay the pair
     * named in contentsJson.
     */
    public void saveStickerC7() {
        try {
            Bitmap b = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(activity.getResources(), R.drawable.c7), 512, 512, false);

            File file = new File(baseDir + pack3Folder, "c7.webp");

            try {

                FileOutputStream out = new FileOutputStream(file);
                b.compress(Bitmap.CompressFormat.WEBP, 20, out);
                out.flush();
                out.close();

            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes c8.webp into the Sticki3 folder with WebP quality 20.
     */
    public void saveStickerC8() {
        try {
            Bitmap b = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(activity.getResources(), R.drawable.c8), 512, 512, false);

            File file = new File(baseDir + pack3Folder, "c8.webp");

            try {

                FileOutputStream out = new FileOutputStream(file);
                b.compress(Bitmap.CompressFormat.WEBP, 20, out);
                out.flush();
                out.close();

            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Ninth sticker of Sticki3. If c9.webp alone is missing, the third loop stops at i = 9 and
     * saveTrayPack3 rewrites the tray and all 11 stickers.
     */
    public void saveStickerC9() {
        try {
            Bitmap b = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(activity.getResources(), R.drawable.c9), 512, 512, false);

            File file = new File(baseDir + pack3Folder, "c9.webp");

            try {

                FileOutputStream out = new FileOutputStream(file);
                b.compress(Bitmap.CompressFormat.WEBP, 20, out);
                out.flush();
                out.close();

            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes c10.webp; saveTrayPack3 calls it after c9 and before the last sticker.
     */
    public void saveStickerC10() {
        try {
            Bitmap b = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(activity.getResources(), R.drawable.c10), 512, 512, false);

            File file = new File(baseDir + pack3Folder, "c10.webp");

            try {

                FileOutputStream out = new FileOutputStream(file);
                b.compress(Bitmap.CompressFormat.WEBP, 20, out);
                out.flush();
                out.close();

            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Last sticker of Sticki3 and the last call in saveTrayPack3. Its index 11 is the upper bound
     * of the third loop in prepareStickerFiles and the count of entries in the third pack of
     * contentsJson.
     */
    public void saveStickerC11() {
        try {
            Bitmap b = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(activity.getResources(), R.drawable.c11), 512, 512, false);

            File file = new File(baseDir + pack3Folder, "c11.webp");

            try {

                FileOutputStream out = new FileOutputStream(file);
                b.compress(Bitmap.CompressFormat.WEBP, 20, out);
                out.flush();
                out.close();

            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes the Sticki4 tray as a 96x96 PNG, then the 20 d-stickers in order. A failure writing
     * tray4.png skips all 20, because they share one try.
     */
    public void saveTrayPack4() {
        try {

            Bitmap b = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(activity.getResources(), R.drawable.tray4), 96, 96, false);

            File file = new File(baseDir + pack4Folder, "tray4.png");

            FileOutputStream out = new FileOutputStream(file);
            // PNG ignores the quality value, so the tray is stored losslessly.
            b.compress(Bitmap.CompressFormat.PNG, 20, out);

            out.flush();
            out.close();

            // Runs every d-sticker method again even when most files are already present.
            saveStickerD1();
            saveStickerD2();
            saveStickerD3();
            saveStickerD4();
            saveStickerD5();
            saveStickerD6();
            saveStickerD7();
            saveStickerD8();
            saveStickerD9();
            saveStickerD10();
            saveStickerD11();
            saveStickerD12();
            saveStickerD13();
            saveStickerD14();
            saveStickerD15();
            saveStickerD16();
            saveStickerD17();
            saveStickerD18();
            saveStickerD19();
            saveStickerD20();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * First sticker of Sticki4, written right after tray4.png; the fourth loop in
     * prepareStickerFiles tests for d1.webp at i = 1.
     */
    public void saveStickerD1() {
        try {
            Bitmap b = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(activity.getResources(), R.drawable.d1), 512, 512, false);

            File file = new File(baseDir + pack4Folder, "d1.webp");

            try {

                FileOutputStream out = new FileOutputStream(file);
                b.compress(Bitmap.CompressFormat.WEBP, 20, out);
                out.flush();
                out.close();

            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes d2.webp into the Sticki4 folder, replacing any earlier copy.
     */
    public void saveStickerD2() {
        try {
            Bitmap b = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(activity.getResources(), R.drawable.d2), 512, 512, false);

            File file = new File(baseDir + pack4Folder, "d2.webp");

            try {

                FileOutputStream out = new FileOutputStream(file);
                b.compress(Bitmap.CompressFormat.WEBP, 20, out);
                out.flush();
                out.close();

            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Third entry of the fourth pack; both catches only print a stack trace, so saveTrayPack4
     * continues with d4.
     */
    public void saveStickerD3() {
        try {
            Bitmap b = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(activity.getResources(), R.drawable.d3), 512, 512, false);

            File file = new File(baseDir + pack4Folder, "d3.webp");

            try {

                FileOutputStream out = new FileOutputStream(file);
                b.compress(Bitmap.CompressFormat.WEBP, 20, out);
                out.flush();
                out.close();

            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes d4.webp, scaled to 512x512 with nearest-pixel sampling.
     */
    public void saveStickerD4() {
        try {
            Bitmap b = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(activity.getResources(), R.drawable.d4), 512, 512, false);

            File file = new File(baseDir + pack4Folder, "d4.webp");

            try {

                FileOutputStream out = new FileOutputStream(file);
                b.compress(Bitmap.CompressFormat.WEBP, 20, out);
                out.flush();
                out.close();

            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fifth sticker of Sticki4; the fourth loop in prepareStickerFiles checks for it when i is 5.
     */
    public void saveStickerD5() {
        try {
            Bitmap b = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(activity.getResources(), R.drawable.d5), 512, 512, false);

            File file = new File(baseDir + pack4Folder, "d5.webp");

            try {

                FileOutputStream out = new FileOutputStream(file);
                b.compress(Bitmap.CompressFormat.WEBP, 20, out);
                out.flush();
                out.close();

            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes d6.webp. If BitmapFactory cannot decode drawable d6, the scaling call throws and no
     * file is created.
     */
    public void saveStickerD6() {
        try {
            Bitmap b = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(activity.getResources(), R.drawable.d6), 512, 512, false);

            File file = new File(baseDir + pack4Folder, "d6.webp");

            try {

                FileOutputStream out = new FileOutputStream(file);
                b.compress(Bitmap.CompressFormat.WEBP, 20, out);
                out.flush();
                out.close();

            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Looks up the header TextView by id, so it has to run after setContentView.
     */
    public void bindHeaderView() {
        headerTitle = findViewById(R.id.tv_HeaderName);
    }

    /**
     * Passes one ContentValues with a title and a description to
     * StickerContentProvider.metadataUri, first through insert and then through update with no
     * selection. It runs on the worker thread of the sticker tile's AsyncTask, right after
     * prepareStickerFiles has returned.
     */
    public void registerStickerProvider() {
        ContentValues values = new ContentValues();
        values.put("title", "New Whatsapp sticker");
        values.put("description", "From your camera");
        getContentResolver().insert(StickerContentProvider.metadataUri, values);
        getContentResolver().update(StickerContentProvider.metadataUri, values, null, null);
    }

    // Rewrites contents.json and regenerates a pack whenever its folder or any of its files is missing.
    public void prepareStickerFiles() {
        try {
            // getExternalFilesDir returns null when shared storage is unavailable; the exists call
            // below then throws and the catch ends the method before anything is written.
            baseDir = activity.getExternalFilesDir("");
            // mkdir creates only this one directory level.
            if (!baseDir.exists()) {
                baseDir.mkdir();
            }

            // Searched recursively, so a contents.json in any pack folder also counts as present.
            File foundContentsFile = findFile(baseDir, "contents.json");
            if (foundContentsFile == null) {
                writeContentsJson(contentsJson);
            }


            File myDir1 = new File(baseDir + pack1Folder);
            File myDir2 = new File(baseDir + pack2Folder);
            File myDir3 = new File(baseDir + pack3Folder);
            File myDir4 = new File(baseDir + pack4Folder);


            // When any of the four folders is missing, the manifest is rewritten before the
            // folders are made. Example: on a first tap nothing exists, so contents.json is
            // written once by the findFile check and again here, then all four packs are
            // generated.
            if (!myDir1.exists() || !myDir2.exists() || !myDir3.exists() || !myDir4.exists()) {
                writeContentsJson(contentsJson);
            }

            // mkdirs has to come before saveTrayPack1, because FileOutputStream does not create
            // missing parent folders.
            if (!myDir1.exists()) {
                myDir1.mkdirs();
                saveTrayPack1();
            }

            if (!myDir2.exists()) {
                myDir2.mkdirs();
                saveTrayPack2();
            }

            if (!myDir3.exists()) {
                myDir3.mkdirs();
                saveTrayPack3();
            }

            if (!myDir4.exists()) {
                myDir4.mkdirs();
                saveTrayPack4();
            }


            // Stops at the first missing file. Example: a1 to a6 present and a7 missing; at i = 7
            // the manifest is rewritten, the tray and all 19 stickers are written again, and break
            // skips a8 to a19. A pack just built above passes this check unless some of its writes
            // failed.
            for (int i = 1; i <= 19; i++) {
                File fileToCheck = new File(myDir1, "a" + i + ".webp");
                if (!fileToCheck.exists()) {
                    writeContentsJson(contentsJson);
                    saveTrayPack1();
                    break;
                }
            }

            // Same check for the 25 b-files, bounded by the number of entries in the second pack.
            for (int i = 1; i <= 25; i++) {
                File fileToCheck = new File(myDir2, "b" + i + ".webp");
                if (!fileToCheck.exists()) {
                    writeContentsJson(contentsJson);
                    saveTrayPack2();
                    break;
                }
            }

            // Same check for the 11 c-files; one gap rebuilds the whole Sticki3 folder.
            for (int i = 1; i <= 11; i++) {
                File fileToCheck = new File(myDir3, "c" + i + ".webp");
                if (!fileToCheck.exists()) {
                    writeContentsJson(contentsJson);
                    saveTrayPack3();
                    break;
                }
            }

            // Same check for the 20 d-files in the Sticki4 folder.
            for (int i = 1; i <= 20; i++) {
                File fileToCheck = new File(myDir4, "d" + i + ".webp");
                if (!fileToCheck.exists()) {
                    writeContentsJson(contentsJson);
                    saveTrayPack4();
                    break;
                }
            }

            // A missing tray regenerates its whole pack too. When writes keep failing, one call
            // can run the same saveTrayPack method up to three times: for the folder, for the file
            // loop and for this tray check.
            if (!new File(myDir1, "tray1.png").exists()) {
                writeContentsJson(contentsJson);
                saveTrayPack1();
            }
            if (!new File(myDir2, "tray2.png").exists()) {
                writeContentsJson(contentsJson);
                saveTrayPack2();
            }
            if (!new File(myDir3, "tray3.png").exists()) {
                writeContentsJson(contentsJson);
                saveTrayPack3();
            }
            if (!new File(myDir4, "tray4.png").exists()) {
                writeContentsJson(contentsJson);
                saveTrayPack4();
            }

        } catch (Exception e) {
            // Catches any exception from the checks, including a null baseDir, so the AsyncTask
            // still reaches onPostExecute.
            e.printStackTrace();
        }

    }

    /**
     * Writes the Sticki1 tray as a 96x96 PNG, then the 19 a-stickers from a1 to a19. The tray
     * write and the sticker calls share one try, so a failure writing tray1.png skips every
     * a-sticker in that run; each sticker method keeps its own failures to itself.
     */
    public void saveTrayPack1() {
        try {

            Bitmap b = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(activity.getResources(), R.drawable.tray1), 96, 96, false);

            File file = new File(baseDir + pack1Folder, "tray1.png");

            FileOutputStream out = new FileOutputStream(file);
            // PNG is lossless, so the quality value 20 is ignored for the tray.
            b.compress(Bitmap.CompressFormat.PNG, 20, out);

            out.flush();
            out.close();


            // All 19 calls run in order, whether or not each file already exists.
            saveStickerA1();
            saveStickerA2();
            saveStickerA3();
            saveStickerA4();
            saveStickerA5();
            saveStickerA6();
            saveStickerA7();
            saveStickerA8();
            saveStickerA9();
            saveStickerA10();
            saveStickerA11();
            saveStickerA12();
            saveStickerA13();
            saveStickerA14();
            saveStickerA15();
            saveStickerA16();
            saveStickerA17();
            saveStickerA18();
            saveStickerA19();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * First sticker of Sticki1, called right after tray1.png is written. Its file name a1.webp and
     * drawable a1 must agree with the first image_file of the first pack in contentsJson, and the
     * first loop in prepareStickerFiles tests for it at i = 1.
     */
    public void saveStickerA1() {
        try {
            // If the decoded bitmap uses 4 bytes per pixel, the 512x512 copy holds 512 × 512 × 4 =
            // 1,048,576 bytes before it is compressed.
            Bitmap b = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(activity.getResources(), R.drawable.a1), 512, 512, false);

            File file = new File(baseDir + pack1Folder, "a1.webp");

            try {

                FileOutputStream out = new FileOutputStream(file);
                b.compress(Bitmap.CompressFormat.WEBP, 20, out);
                out.flush();
                out.close();

            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // A second back press within two seconds sends the user to the home screen.
    @Override
    public void onBackPressed() {
        if (backPressedOnce) {
            // Launching the HOME category puts this task in the background; the activity is not
            // finished, and super.onBackPressed is never called, so back by itself never closes
            // this screen.
            Intent startMain = new Intent(Intent.ACTION_MAIN);
            startMain.addCategory(Intent.CATEGORY_HOME);
            startMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(startMain);
        }
        // Runs on every press, also right after the home launch, so the toast shows on the second
        // press as well.
        this.backPressedOnce = true;
        Toast.makeText(this, "Please click back again to exit", Toast.LENGTH_SHORT).show();

        // The Handler posts the reset to the main thread. Each press posts its own reset, so the
        // earliest pending one wins: presses at 0 s and 1.5 s leave the flag cleared at 2 s, not
        // at 3.5 s.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                backPressedOnce = false;
            }
        }, 2000);
    }

    /**
     * Writes a2.webp into the Sticki1 folder; saveTrayPack1 calls it between a1 and a3. Because
     * the stream truncates, an older a2.webp is replaced, never appended to.
     */
    public void saveStickerA2() {
        try {
            Bitmap b = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(activity.getResources(), R.drawable.a2), 512, 512, false);

            File file = new File(baseDir + pack1Folder, "a2.webp");

            try {

                FileOutputStream out = new FileOutputStream(file);
                b.compress(Bitmap.CompressFormat.WEBP, 20, out);
                out.flush();
                out.close();

            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Third entry of the first pack. A decode failure for drawable a3 lands in the outer catch, a
     * disk failure in the inner one; either way only a stack trace is printed and saveTrayPack1
     * moves on to a4.
     */
    public void saveStickerA3() {
        try {
            Bitmap b = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(activity.getResources(), R.drawable.a3), 512, 512, false);

            File file = new File(baseDir + pack1Folder, "a3.webp");

            try {

                FileOutputStream out = new FileOutputStream(file);
                b.compress(Bitmap.CompressFormat.WEBP, 20, out);
                out.flush();
                out.close();

            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes a4.webp at 512x512 and WebP quality 20 into the Sticki1 folder.
     */
    public void saveStickerA4() {
        try {
            Bitmap b = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(activity.getResources(), R.drawable.a4), 512, 512, false);

            File file = new File(baseDir + pack1Folder, "a4.webp");

            try {

                FileOutputStream out = new FileOutputStream(file);
                b.compress(Bitmap.CompressFormat.WEBP, 20, out);
                out.flush();
                out.close();

            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fifth sticker of Sticki1; the first loop in prepareStickerFiles checks for a5.webp when i is
     * 5.
     */
    public void saveStickerA5() {
        try {
            Bitmap b = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(activity.getResources(), R.drawable.a5), 512, 512, false);

            File file = new File(baseDir + pack1Folder, "a5.webp");

            try {

                FileOutputStream out = new FileOutputStream(file);
                b.compress(Bitmap.CompressFormat.WEBP, 20, out);
                out.flush();
                out.close();

            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes a6.webp. If BitmapFactory returns null for drawable a6, the scaling call throws
     * before any file is opened, so no empty a6.webp is left.
     */
    public void saveStickerA6() {
        try {
            Bitmap b = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(activity.getResources(), R.drawable.a6), 512, 512, false);

            File file = new File(baseDir + pack1Folder, "a6.webp");

            try {

                FileOutputStream out = new FileOutputStream(file);
                b.compress(Bitmap.CompressFormat.WEBP, 20, out);
                out.flush();
                out.close();

            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Seventh entry of the first pack; its image_file name in contentsJson and the literal here
     * must be identical.
     */
    public void saveStickerA7() {
        try {
            Bitmap b = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(activity.getResources(), R.drawable.a7), 512, 512, false);

            File file = new File(baseDir + pack1Folder, "a7.webp");

            try {

                FileOutputStream out = new FileOutputStream(file);
                b.compress(Bitmap.CompressFormat.WEBP, 20, out);
                out.flush();
                out.close();

            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes a8.webp with nearest-pixel scaling, so edges stay hard rather than smoothed.
     */
    public void saveStickerA8() {
        try {
            Bitmap b = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(activity.getResources(), R.drawable.a8), 512, 512, false);

            File file = new File(baseDir + pack1Folder, "a8.webp");

            try {

                FileOutputStream out = new FileOutputStream(file);
                b.compress(Bitmap.CompressFormat.WEBP, 20, out);
                out.flush();
                out.close();

            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Ninth sticker of Sticki1, called between a8 and a10 in saveTrayPack1.
     */
    public void saveStickerA9() {
        try {
            Bitmap b = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(activity.getResources(), R.drawable.a9), 512, 512, false);

            File file = new File(baseDir + pack1Folder, "a9.webp");

            try {

                FileOutputStream out = new FileOutputStream(file);
                b.compress(Bitmap.CompressFormat.WEBP, 20, out);
                out.flush();
                out.close();

            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes a10.webp. The literal name matches what "a" + i + ".webp" builds in
     * prepareStickerFiles for i = 10.
     */
    public void saveStickerA10() {
        try {
            Bitmap b = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(activity.getResources(), R.drawable.a10), 512, 512, false);

            File file = new File(baseDir + pack1Folder, "a10.webp");

            try {

                FileOutputStream out = new FileOutputStream(file);
                b.compress(Bitmap.CompressFormat.WEBP, 20, out);
                out.flush();
                out.close();

            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Eleventh entry of the first pack; a failure here is caught locally, so a12 is still written.
     */
    public void saveStickerA11() {
        try {
            Bitmap b = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(activity.getResources(), R.drawable.a11), 512, 512, false);

            File file = new File(baseDir + pack1Folder, "a11.webp");

            try {

                FileOutputStream out = new FileOutputStream(file);
                b.compress(Bitmap.CompressFormat.WEBP, 20, out);
                out.flush();
                out.close();

            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes a12.webp into the Sticki1 folder; it depends on baseDir having been set earlier in
     * the same prepareStickerFiles run.
     */
    public void saveStickerA12() {
        try {
            Bitmap b = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(activity.getResources(), R.drawable.a12), 512, 512, false);

            File file = new File(baseDir + pack1Folder, "a12.webp");

            try {

                FileOutputStream out = new FileOutputStream(file);
                b.compress(Bitmap.CompressFormat.WEBP, 20, out);
                out.flush();
                out.close();

            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
