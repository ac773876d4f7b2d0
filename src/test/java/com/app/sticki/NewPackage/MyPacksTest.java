/*
 * Covers My Packs and the pack details screen. Creating a pack through the FAB's dialog makes a
 * folder under the app's external files directory, and the details screen counts the sticker files
 * in that folder. Saving writes the pack into a SQLite table and into contents.json, from which
 * EntryActivity builds its pack list. start, next, writeImage and openDetails are shared with
 * ImageSelectCropTest. MyPackListActivity.selectedPackIdentifier is static and decides which pack
 * the details screen shows, so tests set it or reset it around clicks.
 */
package com.app.sticki.NewPackage;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.app.sticki.EntryActivity;
import com.app.sticki.R;
import com.app.sticki.StickerPack;
import com.facebook.soloader.SoLoader;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;

import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/**
 * My Packs (opened as the pack list's FAB opens it) and the pack details.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MyPacksTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private File root;

    @Before
    public void setUp() {
        // SoLoader is put in its test mode before any screen that uses it is built.
        SoLoader.setInTestMode();
        // AsyncTask bodies run inline on the calling thread.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        shadowOf(app).grantPermissions(READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE);
        // Pack folders and contents.json all live under this directory.
        root = app.getExternalFilesDir("");
    }

    /**
     * Builds and resumes the screen, then lets 100 ms of posted work run, so delayed setup is done
     * before the caller looks at it.
     */
    static <T extends Activity> T start(Class<T> screen, Intent intent) {
        T activity = Robolectric.buildActivity(screen, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return activity;
    }

    /**
     * Returns the class name of the next intent the activity started; each call consumes that
     * intent.
     */
    static String next(Activity activity) {
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    private MyPackListActivity openMyPacks() {
        return start(MyPackListActivity.class, new Intent(app, MyPackListActivity.class));
    }

    /** Types the name into the open create dialog and taps Create. */
    private static Dialog create(String name) {
        // The latest dialog shown is taken to be the create dialog, and it is returned so callers
        // can see whether it stayed open.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.et_EnterName)).setText(name);
        dialog.findViewById(R.id.tv_CreatePack).performClick();
        return dialog;
    }

    static void writeImage(File file) throws IOException {
        // Makes a 64x64 opaque single-colour image, compressed as WebP whatever the file's
        // extension, as with tray.png below.
        Bitmap bitmap = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xFF3366CC);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.WEBP, 90, out);
        }
    }

    /** Creates the pack from My Packs' FAB, puts the sticker files into its folder and opens
     * the details screen it starts. */
    static MyStickerPackDetails openDetails(String name, int stickers) throws IOException {
        Application app = RuntimeEnvironment.getApplication();
        MyPackListActivity list = start(MyPackListActivity.class, new Intent(app, MyPackListActivity.class));
        list.findViewById(R.id.fab).performClick();
        create(name);
        // The files are written after the dialog has made the pack folder and before details
        // opens, so details counts them; they are named s0.webp, s1.webp and so on.
        for (int i = 0; i < stickers; i++) {
            writeImage(new File(app.getExternalFilesDir(""), name + "/s" + i + ".webp"));
        }
        // Details is built from the intent the list started on Create.
        return start(MyStickerPackDetails.class, shadowOf(list).getNextStartedActivity());
    }

    @Test
    public void myPacksCreatesAListsAndOpensPacks() {
        // With no pack saved yet, the create dialog opens at once.
        MyPackListActivity list = openMyPacks();
        Dialog dialog = create("Cats");
        // A valid name closes the dialog, makes the folder and opens details.
        assertFalse(dialog.isShowing());
        assertTrue(new File(root, "Cats").isDirectory());
        assertEquals(MyStickerPackDetails.class.getName(), next(list));

        MyPackListActivity again = openMyPacks();
        RecyclerView packs = again.findViewById(R.id.RV_PackList);
        View row = packs.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("Cats", ((TextView) row.findViewById(R.id.tv_PackName)).getText().toString());
        // The static selection is cleared so that the click is what sets it.
        MyPackListActivity.selectedPackIdentifier = null;
        row.performClick();
        assertEquals("Cats", MyPackListActivity.selectedPackIdentifier);
        assertEquals(MyStickerPackDetails.class.getName(), next(again));

        // Back goes to EntryActivity and finishes the list.
        again.findViewById(R.id.im_back).performClick();
        assertEquals(EntryActivity.class.getName(), next(again));
        assertTrue(again.isFinishing());
    }

    @Test
    public void createDialogRefusesEmptyAndExistingNames() {
        MyPackListActivity list = openMyPacks();
        // An empty name keeps the dialog open with a toast, and a second pack with an existing
        // folder name is refused the same way.
        assertTrue(create("").isShowing());
        assertEquals("Enter Pack Name", ShadowToast.getTextOfLatestToast());
        create("Cats");
        list.findViewById(R.id.fab).performClick();
        assertTrue(create("Cats").isShowing());
        assertEquals("File Already Exists", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void detailsSavesThePackBesideTheOthersAndEntryListsIt() throws Exception {
        // Another pack is in contents.json already, with its files.
        new File(root, "1").mkdirs();
        writeImage(new File(root, "1/tray.png"));
        writeImage(new File(root, "1/1.webp"));
        try (FileWriter json = new FileWriter(new File(root, "contents.json"))) {
            json.write("{\"sticker_packs\":[{\"identifier\":\"1\",\"name\":\"Pack1\",\"tray_image_file\":\"tray.png\","
                    + "\"stickers\":[{\"image_file\":\"1.webp\"}]}]}");
        }
        MyStickerPackDetails details = openDetails("Cats", 3);
        RecyclerView grid = details.findViewById(R.id.RV_MyTransactions);
        // Three stickers plus the add cell at the end make four items.
        assertEquals(4, grid.getAdapter().getItemCount());
        // The add cell at position 3 opens the sticker maker.
        View add = grid.findViewHolderForAdapterPosition(3).itemView.findViewById(R.id.im_add);
        add.performClick();
        assertEquals(ImageSelectCropActivity.class.getName(), next(details));

        details.findViewById(R.id.tv_SavePack).performClick();
        // Saving writes a 96 px wide tray.png into the pack folder and a PackTable row whose
        // stickers column holds a JSON array of 3.
        assertEquals(96, BitmapFactory.decodeFile(root + "/Cats/tray.png").getWidth());
        SQLiteDatabase db = app.openOrCreateDatabase("PacksData.db", 0, null);
        Cursor row = db.rawQuery("select stickers from PackTable where identifier = ?", new String[]{"Cats"});
        assertTrue(row.moveToFirst());
        assertEquals(3, new JSONArray(row.getString(0)).length());
        row.close();

        // EntryActivity builds its list from contents.json: the earlier pack first, then Cats with
        // its 3 stickers.
        Intent entry = shadowOf(details).getNextStartedActivity();
        ArrayList<StickerPack> listed = shadowOf(start(EntryActivity.class, entry)).getNextStartedActivity()
                .getParcelableArrayListExtra("sticker_pack_list");
        assertEquals(2, listed.size());
        assertEquals("1", listed.get(0).identifier);
        assertEquals("Cats", listed.get(1).name);
        assertEquals(3, listed.get(1).getStickers().size());

        // A row that can't be read ends the save; the pack's entry stays as it was.
        String saved = new String(Files.readAllBytes(new File(root, "contents.json").toPath()));
        // A null tray_image_file makes the row unreadable, so the save stops with a toast and
        // contents.json is left unchanged.
        db.execSQL("update PackTable set tray_image_file = null where identifier = ?", new Object[]{"Cats"});
        details.findViewById(R.id.tv_SavePack).performClick();
        assertEquals("No Data Found Ex", ShadowToast.getTextOfLatestToast());
        assertEquals(saved, new String(Files.readAllBytes(new File(root, "contents.json").toPath())));
    }

    @Test
    public void detailsKeepsTheStickerCountWithin3To30() throws Exception {
        // Counts of 2 and 31 are each refused before contents.json is ever written.
        for (int count : new int[]{2, 31}) {
            ShadowToast.reset();
            openDetails("Pack" + count, count).findViewById(R.id.tv_SavePack).performClick();
            assertEquals("Sticker Count Should be 3 to 30", ShadowToast.getTextOfLatestToast());
            assertFalse(new File(root, "contents.json").exists());
        }
        // A tray.png left by an earlier save is no sticker.
        ShadowToast.reset();
        // Setting the static selection by hand reopens Pack2 without going through the list;
        // tray.png makes three files, but only two count.
        MyPackListActivity.selectedPackIdentifier = "Pack2";
        writeImage(new File(root, "Pack2/tray.png"));
        start(MyStickerPackDetails.class, new Intent(app, MyStickerPackDetails.class)).findViewById(R.id.tv_SavePack).performClick();
        assertEquals("Sticker Count Should be 3 to 30", ShadowToast.getTextOfLatestToast());
        // At 30 stickers, the last cell, at position 30, hides its add button.
        RecyclerView grid = openDetails("Full", 30).findViewById(R.id.RV_MyTransactions);
        RecyclerView.Adapter adapter = grid.getAdapter();
        // The cell is created and bound by hand, so the check does not depend on it being laid out
        // on screen.
        RecyclerView.ViewHolder cell = adapter.createViewHolder(grid, adapter.getItemViewType(30));
        adapter.bindViewHolder(cell, 30);
        assertEquals(View.GONE, cell.itemView.findViewById(R.id.im_add).getVisibility());
    }
}
