/*
 * Lists the user's own sticker packs from the PackTable of a local SQLite database and lets the
 * user create new ones. onCreate opens or creates the database and table, sets up the list and the
 * floating button, then calls loadPacks, which turns every row into a StickerPack shown by
 * PackListAdapter. Creating a pack makes a folder named after it under the app's external files
 * directory, inserts a row with default fields, reloads the list and opens MyStickerPackDetails
 * for the newest row. The chosen pack reaches MyStickerPackDetails only through the static
 * selectedPackIdentifier and selectedPackId fields, so they must be set before that activity
 * starts.
 */
package com.app.sticki.NewPackage;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.app.sticki.EntryActivity;
import com.app.sticki.R;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;

public class MyPackListActivity extends AppCompatActivity {


    /**
     * Holds this instance so anonymous listeners and the inner adapter can use it as a Context; it
     * is set in onCreate before anything reads it.
     */
    MyPackListActivity activity;
    AdView adView;

    /**
     * Each permission is checked on its own, and only the ones still missing are requested.
     */
    String[] storagePermissions = new String[]{READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE};
    TextView headerName;
    ImageView backButton;
    FloatingActionButton fab;

    /**
     * Root folder for all packs; each pack is a subfolder named after its identifier, and
     * MyStickerPackDetails resolves the same root.
     */
    File packDir;

    SQLiteDatabase database;
    RecyclerView packList;
    PackListAdapter adapter;

    Dialog dialog;

    /**
     * Static so MyStickerPackDetails can read the pack picked here: selectedPackId holds the row's
     * UniqueId as text and selectedPackIdentifier holds the folder name.
     */
    public static String selectedPackIdentifier, selectedPackId;

    /**
     * Returns true only when every entry in storagePermissions is already granted. Otherwise it
     * asks for the missing ones with request code 100 and returns false, so the caller has to act
     * again after the user answers.
     */
    private boolean checkStoragePermissions() {
        List<String> listPermissionsNeeded = new ArrayList<>();
        for (String storagePermission : storagePermissions) {
            int permission = ContextCompat.checkSelfPermission(this, storagePermission);
            if (permission != PackageManager.PERMISSION_GRANTED) {
                listPermissionsNeeded.add(storagePermission);
            }
        }
        if (!listPermissionsNeeded.isEmpty()) {
            ActivityCompat.requestPermissions(this, listPermissionsNeeded.toArray(new String[listPermissionsNeeded.size()]), 100);
            return false;
        }
        return true;
    }

    public void initAds() {
        Bundle extras = new Bundle();
        // Sets the maximum ad content rating through the AdMob network extras attached to the
        // request below.
        extras.putString("max_ad_content_rating", "MA");
        MobileAds.initialize(this, getString(R.string.app_ad_id));
        adView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder()
                .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                .build();
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                super.onAdClosed();

            }
        });
        adView.loadAd(adRequest);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Matches the request code 100 used by checkStoragePermissions.
        if (requestCode == 100) {
            if (grantResults.length > 0) {
                int permission = grantResults[0];
            }
        }
    }

    @SuppressLint("WrongConstant")
    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d("sssss", "intent ---> MyPackListActivity");

        setContentView(R.layout.activity_my_pack_list);
        activity = this;
        initAds();
        headerName = findViewById(R.id.tv_HeaderName);
        backButton = findViewById(R.id.im_back);
        headerName.setText("My Packs");

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        fab = findViewById(R.id.fab);
        // Same root as in MyStickerPackDetails, so pack folders made here are found there.
        packDir = getBaseContext().getExternalFilesDir("");

        // Opens PacksData.db, which MyStickerPackDetails opens as well. The table is created only
        // if it does not exist yet, and AUTOINCREMENT assigns UniqueId.
        database = openOrCreateDatabase("PacksData.db", SQLiteDatabase.CREATE_IF_NECESSARY, null);
        database.execSQL("create table IF NOT EXISTS PackTable(UniqueId INTEGER PRIMARY KEY AUTOINCREMENT,identifier TEXT,name TEXT,publisher TEXT,tray_image_file TEXT,publisher_email TEXT,publisher_website TEXT,privacy_policy_website TEXT, license_agreement_website TEXT,stickers TEXT)");
        packList = findViewById(R.id.RV_PackList);
        packList.setHasFixedSize(true);
        packList.setNestedScrollingEnabled(false);

        LinearLayoutManager mLayoutManager = new LinearLayoutManager(activity);
        packList.setLayoutManager(mLayoutManager);
        packList.setItemAnimator(new DefaultItemAnimator());

        // Loads the list before the button is wired; with an empty table this already brings up
        // the create dialog, as the catch in loadPacks shows.
        loadPacks();
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (checkStoragePermissions()) {
                    showCreatePackDialog();
                } else {
                    checkStoragePermissions();
                }
            }
        });
    }

    /**
     * Rebuilds the list from every row of PackTable on each call, so calling it after an insert
     * shows the new pack. Any exception here leads to the create-pack dialog once storage
     * permission is held.
     */
    public void loadPacks() {
        Log.d("sssss", "intent --- LoadData");
        try {
            Cursor resultSet = database.rawQuery("select * from PackTable", null);
            List<StickerPack> stickerPackList = new ArrayList<>();
            if (resultSet != null) {
                // Each row becomes one StickerPack, and the name column fills both the name and
                // the display name.
                while (resultSet.moveToNext()) {
                    String identifier = resultSet.getString(resultSet.getColumnIndex("identifier"));
                    String name = resultSet.getString(resultSet.getColumnIndex("name"));

                    // UniqueId is read as text and then parsed, so a stored 7 becomes int 7.
                    int UniqueId = Integer.parseInt(resultSet.getString(resultSet.getColumnIndex("UniqueId")));
                    StickerPack stickerPack = new StickerPack();
                    stickerPack.setUniqueId(UniqueId);
                    stickerPack.setIdentifier(identifier);
                    stickerPack.setName(name);
                    stickerPack.setDisplayName(name);

                    stickerPackList.add(stickerPack);

                    // The adapter is rebuilt and reattached for every row over the same growing
                    // list; the one left after the loop holds all rows.
                    adapter = new PackListAdapter(stickerPackList, activity);
                    packList.setAdapter(adapter);
                }
            }

            resultSet.close();
            // With no packs the adapter is still null and the dialog below opens instead
            adapter.notifyDataSetChanged();
        } catch (Exception ex) {
            if (checkStoragePermissions()) {
                showCreatePackDialog();
            } else {
                checkStoragePermissions();
            }
        }
    }

    /**
     * Shows a modal dialog that asks for a pack name. It is kept in the field so the listeners can
     * dismiss it, and because outside taps are ignored it stays open until one of its own buttons
     * closes it.
     */
    public void showCreatePackDialog() {
        dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_create_pack);
        TextView dialog_close = dialog.findViewById(R.id.tv_DClose);
        EditText et_PackName = dialog.findViewById(R.id.et_EnterName);
        TextView tv_CreatePack_Dialog = dialog.findViewById(R.id.tv_CreatePack);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();

        dialog_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        tv_CreatePack_Dialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Makes the root folder if it is missing, before any pack folder is made under it.
                if (!packDir.exists()) {
                    packDir.mkdir();
                }
                String PackName = et_PackName.getText().toString();
                // An empty name only shows a toast and leaves the dialog open.
                if (PackName.equals("")) {
                    Toast.makeText(activity, "Enter Pack Name", Toast.LENGTH_SHORT).show();
                } else {
                    // The pack folder is the root plus the typed name, so Cats gives root/Cats. An
                    // existing folder of that name blocks creation, which keeps each name to one
                    // folder.
                    File Dir = new File(String.valueOf(packDir) + "/" + PackName);
                    if (!Dir.exists()) {
                        Dir.mkdirs();

                        // The new row uses the typed name as both identifier and name.
                        // tray_image_file defaults to tray.png, and stickers starts empty until
                        // the pack is saved in MyStickerPackDetails.
                        ContentValues contentValues = new ContentValues();
                        contentValues.put("identifier", PackName);
                        contentValues.put("name", PackName);
                        contentValues.put("publisher", "StickerHouse");
                        contentValues.put("tray_image_file", "tray.png");
                        contentValues.put("publisher_email", "");
                        contentValues.put("publisher_website", "http://www.stickerhouse.example");
                        contentValues.put("privacy_policy_website", "");
                        contentValues.put("license_agreement_website", "");
                        contentValues.put("stickers", "");

                        database.insert("PackTable", null, contentValues);
                        // Reloads so the list behind the next screen already shows the new pack.
                        loadPacks();

                        String query = "select * from PackTable";
                        Cursor resultSet = database.rawQuery(query, null);
                        if (resultSet == null) {
                            Toast.makeText(activity, "No Data Found", Toast.LENGTH_SHORT).show();
                        } else {
                            // Takes the last row of the whole table as the pack just inserted and
                            // stores its identifier and UniqueId in the static fields before the
                            // details screen opens.
                            resultSet.moveToLast();
                            selectedPackIdentifier = resultSet.getString(resultSet.getColumnIndex("identifier"));
                            selectedPackId = resultSet.getString(resultSet.getColumnIndex("UniqueId"));
                            resultSet.close();
                            Intent intent = new Intent(activity, MyStickerPackDetails.class);
                            startActivity(intent);
                        }
                        dialog.dismiss();
                    } else {
                        Toast.makeText(activity, "File Already Exists", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
    }

    /**
     * Pauses the banner while the activity is not in the foreground; onResume resumes it.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (adView != null) {
            adView.pause();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (adView != null) {
            adView.resume();
        }
    }

    @Override
    public void onDestroy() {
        if (adView != null) {
            adView.destroy();
        }
        // Closes this activity's own database handle after the ad is destroyed; each activity
        // opens its own handle in onCreate.
        database.close();
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Back always starts EntryActivity and finishes this screen rather than returning through
        // the back stack.
        Intent intent = new Intent(activity, EntryActivity.class);
        startActivity(intent);
        finish();
    }

    /**
     * Shows one row per StickerPack with its name; tapping a row selects that pack and opens its
     * details.
     */
    public class PackListAdapter extends RecyclerView.Adapter {

        Context context;
        private List<StickerPack> packs;

        public PackListAdapter(List<StickerPack> packsList, Context context) {
            this.context = context;
            this.packs = packsList;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            return createPackViewHolder(viewGroup, viewType);
        }

        public PackViewHolder createPackViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.adapter_pack_list, parent, false);
            return new PackViewHolder(view);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindPackView((PackViewHolder) holder, position);
        }

        /**
         * position is final so the click listener can use it. A tap stores the pack's UniqueId as
         * text and its identifier in the static fields that MyStickerPackDetails reads, then
         * starts that activity.
         */
        public void bindPackView(PackViewHolder holder, final int position) {
            String name = packs.get(position).getName();
            holder.nameText.setText(name);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    selectedPackId = String.valueOf(packs.get(position).getUniqueId());
                    selectedPackIdentifier = packs.get(position).getIdentifier();
                    Intent intent = new Intent(activity, MyStickerPackDetails.class);
                    startActivity(intent);
                }
            });
        }

        @Override
        public int getItemCount() {
            return packs.size();
        }

        /**
         * Holds the name view of one inflated pack row.
         */
        public class PackViewHolder extends RecyclerView.ViewHolder {

            TextView nameText;

            public PackViewHolder(View itemView) {
                super(itemView);
                nameText = itemView.findViewById(R.id.tv_PackName);
            }
        }
    }
}
