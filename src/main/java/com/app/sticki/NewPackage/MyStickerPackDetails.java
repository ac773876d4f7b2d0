/*
 * Shows the stickers of the pack chosen in MyPackListActivity and saves that pack into the shared
 * contents.json. onCreate lists the files in the pack's folder, counts stickers as every file
 * except tray.png, and fills a four-column grid whose extra last cell is an add button that opens
 * ImageSelectCropActivity. Saving is allowed for 3 to 30 stickers: it writes a 96 by 96 tray.png,
 * stores the sticker file names as a JSON array in the pack's PackTable row, rebuilds the pack's
 * JSON entry from that row, and rewrites contents.json with every other pack kept and this one
 * replaced. The pack is known only through the static selectedPackIdentifier and selectedPackId of
 * MyPackListActivity.
 */
package com.app.sticki.NewPackage;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.app.sticki.EntryActivity;
import com.app.sticki.R;
import com.app.sticki.StickerContentProvider;
import com.bumptech.glide.Glide;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class MyStickerPackDetails extends AppCompatActivity {

    /**
     * Set in onCreate so listeners and the grid adapter can use it as a Context.
     */
    MyStickerPackDetails activity;
    AdView adView;

    RecyclerView stickerGrid;
    StickerGridAdapter adapter;

    File packDir;

    String status = "New";
    TextView headerName, savePackButton;
    ImageView backButton;
    /**
     * Set from the folder listing, less tray.png.
     */
    int stickerCount = 0;

    /**
     * Handle to the same PacksData.db that MyPackListActivity creates. This class only opens it
     * and relies on PackTable already existing.
     */
    SQLiteDatabase database;

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    public void initAds() {
        Bundle extras = new Bundle();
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

    @SuppressLint("WrongConstant")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_my_sticker_pack_details);
        activity = this;
        initAds();
        headerName = findViewById(R.id.tv_HeaderName);
        backButton = findViewById(R.id.im_back);
        headerName.setText("My Pack Details");

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // Same root as in MyPackListActivity, so selectedPackIdentifier names a subfolder here.
        packDir = getBaseContext().getExternalFilesDir("");
        savePackButton = findViewById(R.id.tv_SavePack);

        database = openOrCreateDatabase("PacksData.db", SQLiteDatabase.CREATE_IF_NECESSARY, null);

        stickerGrid = findViewById(R.id.RV_MyTransactions);
        stickerGrid.setHasFixedSize(true);
        stickerGrid.setNestedScrollingEnabled(false);

        // Four stickers per grid row.
        GridLayoutManager mLayoutManager = new GridLayoutManager(activity, 4);
        stickerGrid.setLayoutManager(mLayoutManager);
        stickerGrid.setItemAnimator(new DefaultItemAnimator());

        List<StickerFile> stickerFilesList = new ArrayList<>();
        try {

            // Lists the pack folder, for example root/Cats/ for identifier Cats. listFiles returns
            // null when the folder is missing, and reading its length then lands in the catch
            // below.
            File stickerFiles[] = new File(packDir + "/" + MyPackListActivity.selectedPackIdentifier + "/").listFiles();
            stickerCount = stickerFiles.length;
            // An empty folder sends the user straight to ImageSelectCropActivity to pick a first
            // sticker.
            if (stickerFiles.length == 0) {
                // The grid still gets its add button for when the user comes back.
                adapter = new StickerGridAdapter(stickerFilesList, activity);
                stickerGrid.setAdapter(adapter);
                Intent intent = new Intent(activity, ImageSelectCropActivity.class);
                startActivity(intent);
            } else {
                // Every file, tray.png included, goes into the grid list, and only stickerCount
                // leaves tray.png out. For example, five files that include a tray.png give
                // stickerCount 4 and five list entries.
                for (int i = 0; i < stickerFiles.length; i++) {
                    String path = stickerFiles[i].getPath();
                    String name = stickerFiles[i].getName();
                    if (name.equals("tray.png")) {
                        stickerCount--;
                    }
                    StickerFile stickerFile = new StickerFile();
                    stickerFile.setName(name);
                    stickerFile.setPath(path);
                    stickerFilesList.add(stickerFile);
                    // The adapter is recreated for each file over the same list; the one left
                    // after the loop covers all files.
                    adapter = new StickerGridAdapter(stickerFilesList, activity);
                    stickerGrid.setAdapter(adapter);
                }
                adapter.notifyDataSetChanged();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        savePackButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // array collects the packs for the new contents.json, and obj will hold this
                // pack's rebuilt entry.
                JSONArray array = new JSONArray();
                String existingStickerPackIdentifier = null;
                JSONObject obj = null;

                // The 3 to 30 bounds are checked against stickerCount, the file count of the
                // folder less tray.png.
                if (stickerCount >= 3 && stickerCount <= 30) {
                    try {
                        JSONArray jsonArray1 = new JSONArray();
                        // Lists the folder again at save time, so stickers added since onCreate
                        // are included.
                        File stickerFiles[] = new File(packDir + "/" + MyPackListActivity.selectedPackIdentifier + "/").listFiles();
                        try {
                            // The first file of the pack is scaled down to the tray icon
                            BitmapFactory.Options options = new BitmapFactory.Options();
                            Bitmap bitmap = BitmapFactory.decodeFile(stickerFiles[0].getAbsolutePath(), options);
                            // Scaled to 96 by 96 without filtering and saved as tray.png in the
                            // pack folder, replacing any earlier tray.png. A failure in this block
                            // is only logged, and saving goes on.
                            bitmap = Bitmap.createScaledBitmap(bitmap, 96, 96, false);

                            File file = new File(packDir + "/" + MyPackListActivity.selectedPackIdentifier, "tray.png");
                            FileOutputStream out;

                            out = new FileOutputStream(file);
                            // PNG is lossless, so compress ignores the quality value 20.
                            bitmap.compress(Bitmap.CompressFormat.PNG, 20, out);
                            out.flush();
                            out.close();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // Recounts from the listing taken before tray.png was written, so a
                        // tray.png that was already there is skipped and subtracted, and one made
                        // just above is not in the listing. For example, a.webp, b.webp and c.webp
                        // give three image_file entries and a count of 3.
                        stickerCount = stickerFiles.length;
                        for (int i = 0; i < stickerFiles.length; i++) {
                            String name = stickerFiles[i].getName();
                            JSONObject jsonObject1 = new JSONObject();
                            if (!name.equals("tray.png")) {
                                jsonObject1.put("image_file", name);
                                jsonArray1.put(jsonObject1);
                            } else {
                                stickerCount--;
                            }
                        }
                        ContentValues contentValues = new ContentValues();
                        // The array is stored as its JSON text in the stickers column.
                        contentValues.put("stickers", String.valueOf(jsonArray1));
                        // The row is chosen by appending selectedPackId to the where clause, so id
                        // 7 gives UniqueId=7.
                        database.update("PackTable", contentValues, "UniqueId=" + MyPackListActivity.selectedPackId, null);
                        Cursor resultSet = null;
                        try {
                            String query = "select * from PackTable where UniqueId=" + MyPackListActivity.selectedPackId;
                            resultSet = database.rawQuery(query, null);
                            if (resultSet == null) {
                                Toast.makeText(activity, "No Data Found", Toast.LENGTH_SHORT).show();
                            } else {
                                // UniqueId is the primary key, so at most one row matches and obj
                                // is built at most once.
                                while (resultSet.moveToNext()) {
                                    String identifier = resultSet.getString(resultSet.getColumnIndex("identifier"));
                                    // Kept to find and drop this pack's old entry when
                                    // contents.json is merged below.
                                    existingStickerPackIdentifier = identifier;
                                    String name = resultSet.getString(resultSet.getColumnIndex("name"));
                                    String publisher = resultSet.getString(resultSet.getColumnIndex("publisher"));
                                    String tray_image_file = resultSet.getString(resultSet.getColumnIndex("tray_image_file"));
                                    String publisher_email = resultSet.getString(resultSet.getColumnIndex("publisher_email"));
                                    String publisher_website = resultSet.getString(resultSet.getColumnIndex("publisher_website"));
                                    String privacy_policy_website = resultSet.getString(resultSet.getColumnIndex("privacy_policy_website"));
                                    String license_agreement_website = resultSet.getString(resultSet.getColumnIndex("license_agreement_website"));
                                    String stickers = resultSet.getString(resultSet.getColumnIndex("stickers"));
                                    obj = new JSONObject();
                                    obj.put("identifier", identifier);
                                    obj.put("name", name);
                                    obj.put("publisher", publisher);
                                    // An empty tray_image_file falls back to tray.png, the file
                                    // written above.
                                    obj.put("tray_image_file", tray_image_file.equals("") ? "tray.png" : tray_image_file);
                                    obj.put("publisher_email", publisher_email);
                                    obj.put("publisher_website", publisher_website);
                                    obj.put("privacy_policy_website", privacy_policy_website);
                                    obj.put("license_agreement_website", license_agreement_website);
                                    // stickers is parsed back from the text stored a moment ago,
                                    // so it becomes a nested array rather than a quoted string.
                                    obj.put("stickers", new JSONArray(stickers));
                                }
                            }
                            resultSet.close();
                        } catch (Exception e) {
                            if (resultSet != null) {
                                resultSet.close();
                            }
                            // A row that can't be read must not replace the pack's entry.
                            Toast.makeText(activity, "No Data Found Ex", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        // contents.json must already parse and hold a sticker_packs array;
                        // otherwise the outer catch shows the generic failure toast and nothing is
                        // written.
                        JSONObject jsonObject = new JSONObject(readContentsJson());
                        JSONArray jsonArray = jsonObject.getJSONArray("sticker_packs");
                        // Keep every other pack and replace the current one
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                            String name = jsonObject1.getString("identifier");
                            if (!name.equals(existingStickerPackIdentifier)) {
                                array.put(jsonObject1);
                            }
                        }
                        // This pack's fresh entry goes last, so saving B from packs [A, B, C]
                        // gives [A, C, B].
                        array.put(obj);
                        // The top-level object is rebuilt from scratch with the store link fields
                        // and the merged pack list.
                        JSONObject mainObj = new JSONObject();
                        mainObj.put("android_play_store_link", "https://play.google.com/store/apps/details?id=com.app.sticki");
                        mainObj.put("ios_app_store_link", "");
                        mainObj.put("sticker_packs", array);
                        String json = String.valueOf(mainObj);
                        // writeContentsJson overwrites the file and then opens EntryActivity.
                        writeContentsJson(json);
                        Toast.makeText(activity, "Sticker pack added. Please add it to WhatsApp by clicking Add icon.", Toast.LENGTH_SHORT).show();
                    } catch (Exception ex) {
                        Toast.makeText(activity, "Something went wrong. Please try again later.", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(activity, "Sticker Count Should be 3 to 30", Toast.LENGTH_SHORT).show();
                }

            }
        });
    }

    /**
     * Overwrites contents.json in the root folder with the given text, then inserts and updates
     * StickerContentProvider.metadataUri with a fixed title and description and logs both results.
     * A write failure is only logged, and EntryActivity is started either way.
     */
    public void writeContentsJson(String json) {
        Log.d("mJsonResponse", json);
        try {
            FileWriter file = new FileWriter(packDir + "/contents.json");
            file.write(json);
            file.flush();
            file.close();
            ContentValues values = new ContentValues();
            values.put("title", "New Whatsapp sticker");
            values.put("description", "From your camera");
            String string = String.valueOf(getContentResolver().insert(StickerContentProvider.metadataUri, values));
            String string1 = String.valueOf(getContentResolver().update(StickerContentProvider.metadataUri, values, null, null));
            Log.d("qwyuii", "string - " + string);
            Log.d("qwyuii", "string1 - " + string1);
        } catch (IOException e) {
            Log.e("TAG", "Error in Writing: " + e.getLocalizedMessage());
        }
        Intent intent = new Intent(this, EntryActivity.class);
        startActivity(intent);
    }

    /**
     * Reads contents.json in a single read into a buffer sized by available() and decodes it with
     * the platform default charset. Returns null on any IOException, for example when the file
     * does not exist yet.
     */
    public String readContentsJson() {
        try {
            File file = new File(packDir + "/contents.json");
            FileInputStream stream = new FileInputStream(file);
            String jsonStr = null;
            int size = stream.available();
            byte[] buffer = new byte[size];
            stream.read(buffer);
            stream.close();
            jsonStr = new String(buffer);
            return jsonStr;
        } catch (IOException ex) {
            Log.e("TAG", "Error in Reading: " + ex.getLocalizedMessage());
            return null;
        }
    }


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
        // Closes this activity's own database handle after the ad is destroyed.
        database.close();
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Back opens a fresh MyPackListActivity and finishes this screen.
        Intent intent = new Intent(activity, MyPackListActivity.class);
        startActivity(intent);
        finish();
    }

    /**
     * Grid adapter with one cell per listed file plus a trailing add cell, so the item count is
     * the list size plus one.
     */
    public class StickerGridAdapter extends RecyclerView.Adapter {

        Context context;
        private List<StickerFile> stickerItems;

        public StickerGridAdapter(List<StickerFile> stickerItemList, Context context) {
            this.context = context;
            this.stickerItems = stickerItemList;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            return createStickerViewHolder(viewGroup, viewType);
        }

        public StickerViewHolder createStickerViewHolder(ViewGroup parent, int viewType) {
            View view;
            // viewType is the layout id itself, as returned by getItemViewType, so it directly
            // picks the layout to inflate.
            if (viewType == R.layout.adapter_item) {
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_item, parent, false);
            } else {
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_button, parent, false);
            }
            return new StickerViewHolder(view);
        }

        // The position after the last sticker holds the add button
        @Override
        public int getItemViewType(int position) {
            return position == stickerItems.size() ? R.layout.adapter_button : R.layout.adapter_item;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindStickerView((StickerViewHolder) holder, position);
        }

        public void bindStickerView(StickerViewHolder holder, final int position) {
            // The add cell is hidden once stickerCount reaches 30, and a click at 30 is refused as
            // well; at 29 the cell still shows.
            if (position == stickerItems.size()) {
                holder.addButton.setVisibility(stickerCount == 30 ? View.GONE : View.VISIBLE);
                holder.addButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (stickerCount == 30) {
                            Toast.makeText(MyStickerPackDetails.this, "Can't add more than 30 stickers in one pack", Toast.LENGTH_SHORT).show();
                        } else {
                            Intent intent = new Intent(MyStickerPackDetails.this, ImageSelectCropActivity.class);
                            startActivity(intent);
                        }
                    }
                });
            } else {
                // tray.png still takes a grid cell, but no image is loaded into it.
                String name = stickerItems.get(position).getName();
                String path = stickerItems.get(position).getPath();
                if (!name.equals("tray.png")) {
                    Log.d("FilePath", "" + path);
                    // Glide loads the file at this path into the preview.
                    Glide.with(activity).load(path).into(holder.preview);
                }
            }
        }

        @Override
        public int getItemCount() {
            return stickerItems.size() + 1;
        }

        /**
         * One holder class serves both layouts: sticker cells use only preview, and the add cell
         * uses only addButton.
         */
        public class StickerViewHolder extends RecyclerView.ViewHolder {

            ImageView preview;
            ImageView addButton;

            public StickerViewHolder(View itemView) {
                super(itemView);
                preview = itemView.findViewById(R.id.im_preview);
                addButton = itemView.findViewById(R.id.im_add);
            }
        }
    }
}
