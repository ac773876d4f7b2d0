/*
 * Lets the user pick an image, crop it square, erase parts of it by hand, then save the result as
 * a 512x512 WebP sticker in a per-pack folder under the app's external files directory. Once
 * storage permissions are granted, the flow starts a pick and seeds contents.json.
 * onActivityResult sends the picked image to the crop step and the crop output into eraseView.
 * Saving reads eraseView's drawing cache and writes it to a temporary PNG on a background thread.
 * Back on the UI thread it decodes that file, trims transparent borders, scales and compresses it.
 * The static croppedBitmap and croppedUri hold the current image, and stickerDir must be set by
 * prepareStickerDir before contents.json is read or written.
 */
package com.app.sticki.NewPackage;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.util.Pair;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.alexvasilkov.gestures.views.GestureFrameLayout;
import com.app.sticki.ImageEraser.EraseView;
import com.app.sticki.R;
import com.soundcloud.android.crop.Crop;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ImageSelectCropActivity extends AppCompatActivity {
    /**
     * Set to this in onCreate and used as the context for the picker, intents and toasts,
     * including inside the listeners and the save task.
     */
    ImageSelectCropActivity activity;
    /**
     * Stays null until prepareStickerDir runs, so every path built from it depends on that call
     * coming first.
     */
    File stickerDir;
    /**
     * The bitmap currently shown in eraseView; rotating replaces it, and after a save it holds the
     * decoded cutout.
     */
    public static Bitmap croppedBitmap;

    ImageView galleryButton;
    TextView headerText,saveButton,rotateButton;
    private EraseView eraseView;
    private LinearLayout manualClearSettings;
    ImageView backButton;
    private GestureFrameLayout gestureView;

    /**
     * Set only after a successful crop; the rotate button uses it as the test that an image has
     * been chosen.
     */
    public static Uri croppedUri;
    String[]  permissions     = new String[]{
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE};
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent result) {
        super.onActivityResult(requestCode, resultCode, result);

        if (requestCode == Crop.REQUEST_PICK && resultCode == RESULT_OK) {
            startCrop(result.getData());
        } else if (requestCode == Crop.REQUEST_CROP) {
            handleCropResult(resultCode, result);
        } else {
            onBackPressed();
        }
    }
    @Override
    public void onBackPressed() {
        Intent intent = new Intent(activity, MyStickerPackDetails.class);
        startActivity(intent);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_select_crop);
        activity =this;
        galleryButton = findViewById(R.id.bt_gallery);
        headerText = findViewById(R.id.tv_HeaderName);
        backButton = findViewById(R.id.im_back);
        headerText.setText("Edit Image");
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        rotateButton = findViewById(R.id.tv_Rotate);
        saveButton = findViewById(R.id.tv_Save);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        if (hasStoragePermissions()) {
            Crop.pickImage(activity);
            prepareStickerDir();
            // contents.json is seeded with defaults only when reading it fails, for example when
            // it does not exist yet, so an existing file is kept.
            if (readContentsJson() == null) {
                writeContentsJson(String.valueOf(buildContentsJson()));
            }
        } else {
            hasStoragePermissions();
        }
        galleryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (hasStoragePermissions()) {
                    Crop.pickImage(activity);
                    prepareStickerDir();
                    if (readContentsJson() == null) {
                        writeContentsJson(String.valueOf(buildContentsJson()));
                    }
                } else {
                    hasStoragePermissions();
                }

            }
        });

        rotateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A 90-degree matrix swaps the dimensions, so a 300x200 image becomes 200x300;
                // each tap rotates the current croppedBitmap again, so four taps return to the
                // start.
                if (croppedUri !=null) {
                    Matrix matrix = new Matrix();
                    matrix.postRotate(90);
                    Bitmap rotatedBitmap = Bitmap.createBitmap(croppedBitmap, 0, 0, croppedBitmap.getWidth(), croppedBitmap.getHeight(), matrix, true);
                    croppedBitmap =rotatedBitmap;
                  eraseView.setBitmap(rotatedBitmap);
                }else {
                    showToast("Select Image First");
                }
            }
        });

        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startCutout();
            }
        });
        // The stroke range is 0 to 150, starting at 50; the width reaches eraseView only when the
        // user releases the thumb, not while dragging.
        SeekBar strokeBar = findViewById(R.id.strokeBar);
        strokeBar.setMax(150);
        strokeBar.setProgress(50);

        gestureView = findViewById(R.id.gestureView);

        eraseView = findViewById(R.id.im_previewPres);
        // The drawing cache must be on because startCutout saves eraseView.getDrawingCache(),
        // which is the rendered image including erased areas.
        eraseView.setDrawingCacheEnabled(true);
        eraseView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        eraseView.setStrokeWidth(strokeBar.getProgress());

        strokeBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                eraseView.setStrokeWidth(seekBar.getProgress());
            }
        });

        manualClearSettings = findViewById(R.id.manual_clear_settings_layout);

        // Both setup calls use eraseView, so they must come after it is looked up above.
        setupUndoRedo();
        setupModeButtons();
    }
    /**
     * Returns true only when every entry is granted. The others are requested with code 100, the
     * same code checked in onRequestPermissionsResult.
     */
    private boolean hasStoragePermissions() {
        List<String> neededPermissions = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                neededPermissions.add(permission);
            }
        }
        if (neededPermissions.isEmpty())
            return true;

        // Request code 100 is the value that onRequestPermissionsResult matches.
        ActivityCompat.requestPermissions(this, neededPermissions.toArray(new String[neededPermissions.size()]), 100);
        return false;
    }
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // This runs when the first result is a grant and repeats the onCreate startup steps, with
        // the directory prepared before the pick.
        if (requestCode == 100 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            prepareStickerDir();
            Crop.pickImage(activity);
            if (readContentsJson() == null) {
                writeContentsJson(String.valueOf(buildContentsJson()));
            }
        }
    }
    /**
     * Called only from onActivityResult with the URI of the picked image.
     */
    private void startCrop(Uri uri) {
        // Every crop writes to the same cache file, replacing the previous one, with a square
        // aspect. Transparency comes from the erase step and the PNG cutout keeps it.
        Crop.of(uri, Uri.fromFile(new File(getCacheDir(), "cropped"))).asSquare().start(this);
    }
    /**
     * On success it stores the crop output URI and loads it into eraseView; a cancelled or failed
     * crop leaves the screen.
     */
    private void handleCropResult(int resultCode, Intent result) {
        if (resultCode == RESULT_OK) {
            croppedUri = Crop.getOutput(result);
            try {
                loadBitmap(croppedUri);
            }catch (Exception e){
                e.printStackTrace();
            }
        } else {
            onBackPressed();
        }
    }
    /**
     * The background task only writes the file; trimming and compressing happen later on the UI
     * thread in onSaveFinished.
     */
    private void startCutout() {
        SaveCutoutTask saveCutoutTask = new SaveCutoutTask(activity);
        saveCutoutTask.execute(eraseView.getDrawingCache());
    }
    private void onUndoClicked(View view) {
        undo();
    }

    private void onRedoClicked(View v) {
        redo();
    }

    /**
     * Does nothing if zoom is already active. INVISIBLE hides the stroke settings but keeps their
     * layout space, so the screen does not shift.
     */
    private void activateZoomMode(TextView zoomButton, TextView manualClearButton, View view) {

        if (!zoomButton.isActivated()) {
            eraseView.setAction(EraseView.Action.ZOOM);
            manualClearSettings.setVisibility(View.INVISIBLE);
            zoomButton.setActivated(true);
            manualClearButton.setActivated(false);

            enableZoomGestures();
        }
    }

    /**
     * Mirrors activateZoomMode: it shows the stroke settings and turns gesture zoom and pan off so
     * that touches erase instead.
     */
    private void activateManualClearMode(TextView manualClearButton, TextView zoomButton, View view) {
        if (!manualClearButton.isActivated()) {
            eraseView.setAction(EraseView.Action.MANUAL_CLEAR);
            manualClearSettings.setVisibility(View.VISIBLE);
            manualClearButton.setActivated(true);
            zoomButton.setActivated(false);

            disableZoomGestures();
        }
    }

    private void enableZoomGestures() {
        // Allows zoom up to 4x, with an over-zoom factor of 2 while pinching and no overscroll
        // when panning.
        gestureView.getController().getSettings()
                .setMaxZoom(4f)
                .setDoubleTapZoom(-1f)
                .setPanEnabled(true)
                .setZoomEnabled(true)
                .setDoubleTapEnabled(true)
                .setOverscrollDistance(0f, 0f)
                .setOverzoomFactor(2f)
        ;
    }

    private void disableZoomGestures() {
        gestureView.getController().getSettings()
                .setPanEnabled(false)
                .setZoomEnabled(false)
                .setDoubleTapEnabled(false)
        ;
    }

    /**
     * Starts in manual-clear mode, the same state activateManualClearMode would set, so the first
     * tap on the manual clear button does nothing.
     */
    private void setupModeButtons() {
        final TextView manualClearButton = findViewById(R.id.manual_clear_button);
        final TextView zoomButton = findViewById(R.id.zoom_button);

        manualClearButton.setActivated(true);
        eraseView.setAction(EraseView.Action.MANUAL_CLEAR);
        manualClearButton.setOnClickListener(view -> activateManualClearMode(manualClearButton, zoomButton, view));

        zoomButton.setActivated(false);
        disableZoomGestures();
        zoomButton.setOnClickListener(view -> activateZoomMode(zoomButton, manualClearButton, view));
    }

    /**
     * Both buttons start disabled and are handed to eraseView along with their click handlers.
     */
    private void setupUndoRedo() {
        TextView undoButton = findViewById(R.id.undo);
        undoButton.setEnabled(false);
        undoButton.setOnClickListener(this::onUndoClicked);

        TextView redoButton = findViewById(R.id.redo);
        redoButton.setEnabled(false);
        redoButton.setOnClickListener(this::onRedoClicked);

        eraseView.bindUndoRedoButtons(undoButton, redoButton);
    }

    /**
     * Finds the bounding box of every pixel whose alpha, the top byte of the ARGB int, is above
     * zero. For a 10x10 image with only (2,3) and (5,7) visible, x runs 2..5 and y runs 3..7,
     * giving a 4x5 crop at (2,3). With no visible pixel the maxima stay -1 and the minima stay at
     * the width and height, so null is returned. Each pixel is read with getPixel.
     */
    Bitmap trimTransparentBorders(Bitmap bitmap) {
        int xMin = bitmap.getWidth();
        int xMax = -1;
        int yMin = bitmap.getHeight();
        int yMax = -1;
        int alpha = 0;
        for (int y = 0; y < bitmap.getHeight(); ++y) {
            for (int x = 0; x < bitmap.getWidth(); ++x) {
                alpha = (bitmap.getPixel(x, y) >> 24) & 0xFF;


                if (alpha > 0) {
                    if (x < xMin)
                        xMin = x;
                    if (x > xMax)
                        xMax = x;
                    if (y < yMin)
                        yMin = y;
                    if (y > yMax)
                        yMax = y;
                }
            }
        }

        if (xMax < xMin || yMax < yMin) {
            return null; // Image is completely transparent
        }
        return Bitmap.createBitmap(bitmap, xMin, yMin, xMax - xMin + 1, yMax - yMin + 1);
    }
    private void saveSticker(Bitmap bitmap) {
        // Null here means every pixel of the cutout was fully transparent: nothing to save.
        Bitmap trimmed = trimTransparentBorders(bitmap);
        if (trimmed == null) {
            showToast("Please Select Proper Image");
            return;
        }

        // Both sides are forced to 512 regardless of the trimmed box's aspect ratio, and
        // filter=false selects nearest-neighbour scaling.
        Bitmap output = Bitmap.createScaledBitmap(trimmed, 512, 512, false);

        // One folder per selected pack identifier; mkdirs also creates any missing parent folders.
        File myDir = new File(stickerDir + "/" + MyPackListActivity.selectedPackIdentifier);

        if (!myDir.exists()) {
            myDir.mkdirs();
        }
        // The name comes from the current time in milliseconds; the delete step covers a name that
        // already exists.
        String name = "stick_" + System.currentTimeMillis() + ".webp";
        File file = new File(myDir, name);
        if (file.exists()) {
            file.delete();
        }
        try {
            FileOutputStream out = new FileOutputStream(file);
            // Quality 20 on the 0 to 100 scale.
            output.compress(Bitmap.CompressFormat.WEBP, 20, out);

            out.flush();
            out.close();
            showToast("Sticker Saved");
            // Opens the pack details screen without finishing this activity.
            Intent intent = new Intent(activity, MyStickerPackDetails.class);
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
            showToast("" + e.getMessage());
        }
    }
    /**
     * Holds the activity through a WeakReference. doInBackground writes the bitmap to a temporary
     * file, and onPostExecute hands the file-or-error pair to onSaveFinished on the UI thread.
     */
    public class SaveCutoutTask extends AsyncTask<Bitmap, Void, Pair<File, Exception>> {
        String filePrefix = "cutout_tmp";
        String format     = "png";
        private final WeakReference<ImageSelectCropActivity> activityRef;

        SaveCutoutTask(ImageSelectCropActivity context) {
            activityRef = new WeakReference<>(context);
        }

        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Pair<File, Exception> doInBackground(Bitmap... bitmaps) {
            File file = null;
            try {
                // createTempFile adds the suffix as given, so the name ends in "png" with no dot,
                // after the prefix and a generated part.
                file = File.createTempFile(filePrefix, format, activityRef.get().getApplicationContext().getCacheDir());
                try (FileOutputStream out = new FileOutputStream(file)) {
                    // PNG is a lossless format, the quality value is ignored
                    bitmaps[0].compress(Bitmap.CompressFormat.PNG, 95, out);
                }
            } catch (IOException exception) {
                // The failure is returned as the pair's second value; onSaveFinished acts only on
                // a non-null file, so this case ends there.
                return new Pair<>(null, exception);
            }
            return new Pair<>(file, null);
        }

        protected void onPostExecute(Pair<File, Exception> resultOrError) {
            super.onPostExecute(resultOrError);

            onSaveFinished(resultOrError);
        }

        /**
         * Decodes the PNG back into croppedBitmap and calls saveSticker on the UI thread; a file
         * that cannot be decoded shows the error toast instead.
         */
        protected void onSaveFinished(Pair<File, Exception> resultOrError) {
            if (resultOrError.first != null) {
                Uri uri = Uri.fromFile(resultOrError.first);
                croppedBitmap = decodeUri(uri);
                if (croppedBitmap != null) {
                    saveSticker(croppedBitmap);
                } else {
                    showToast("Please Select Proper Image");
                }
            }
        }
    }
    private void undo() {
        eraseView.undo();
    }
    private void redo() {
        eraseView.redo();
    }
    /**
     * getBitmap reads the image at full size; an IOException is swallowed, leaving the previous
     * croppedBitmap and view unchanged.
     */
    private void loadBitmap(Uri selectedImage) {
        try {
            croppedBitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), selectedImage);
            eraseView.setBitmap(croppedBitmap);
        } catch (IOException e) {
        }
    }
    /**
     * Returns null when the resolver gives no stream, when decoding fails or on an IOException;
     * try-with-resources closes the stream in every case.
     */
    public Bitmap decodeUri(Uri selectedImage) {

        try (InputStream imageStream = getContentResolver().openInputStream(selectedImage)) {
            if (imageStream == null) {
                return null;
            }
            return BitmapFactory.decodeStream(imageStream);
        } catch (IOException e) {
        }
        return null;
    }
    public void showToast(String msg) {
        Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
    }
    /**
     * Overwrites contents.json in stickerDir with the given text; write errors are only logged.
     */
    public void writeContentsJson(String data) {

        FileWriter fileWriter;
        try {
            fileWriter = new FileWriter(this.stickerDir + "/" + "contents.json");
            fileWriter.write(data);
            fileWriter.flush();
            fileWriter.close();
        } catch (IOException e) {
            Log.e("TAG", "Error in Writing: " + e.getLocalizedMessage());
        }
    }

    public void prepareStickerDir() {
        this.stickerDir = getBaseContext().getExternalFilesDir("");
        if (!this.stickerDir.exists()) {
            this.stickerDir.mkdir();
        }
    }

    /**
     * Builds the default document with one pack, identifier "1", listing three sticker file names.
     * On a JSONException it returns whatever had been added by then.
     */
    JSONObject    buildContentsJson() {
        JSONObject contentJsonObject = new JSONObject();
        try {
            contentJsonObject.put("android_play_store_link", "https://play.google.com/store/apps/details?id=com.app.sticki");
            contentJsonObject.put("ios_app_store_link", "");
            JSONArray packs = new JSONArray();
            JSONObject pack = new JSONObject();
            pack.put("identifier", "1");
            pack.put("name", "Pack1");
            pack.put("publisher", "StickerStudio");
            pack.put("tray_image_file", "tray.png");
            pack.put("publisher_email", "");
            pack.put("publisher_website", "http://www.sticker-studio.example/");
            pack.put("privacy_policy_website", "");
            pack.put("license_agreement_website", "");
            JSONArray stickers = new JSONArray();
            JSONObject sticker1 = new JSONObject();
            sticker1.put("image_file", "1.webp");
            JSONObject sticker2 = new JSONObject();
            sticker2.put("image_file", "2.webp");
            JSONObject sticker3 = new JSONObject();
            sticker3.put("image_file", "3.webp");
            stickers.put(sticker1);
            stickers.put(sticker2);
            stickers.put(sticker3);
            pack.put("stickers", stickers);
            packs.put(pack);
            contentJsonObject.put("sticker_packs", packs);
            return contentJsonObject;
        } catch (JSONException e) {
            e.printStackTrace();
            return contentJsonObject;
        }
    }

    /**
     * Sizes the buffer from available() and reads once, decoding with the platform default
     * charset. Any IOException, including a missing file, yields null, which the callers treat as
     * the cue to write the defaults.
     */
    public String readContentsJson() {
        try {
            File          file          = new File(this.stickerDir + "/" + "contents.json");
            FileInputStream inputStream   = new FileInputStream(file);
            byte[]        buffer        = new byte[inputStream.available()];
            inputStream.read(buffer);
            inputStream.close();
            return new String(buffer);
        } catch (IOException e) {
            Log.e("TAG", "Error in Reading: " + e.getLocalizedMessage());
            return null;
        }
    }


}
