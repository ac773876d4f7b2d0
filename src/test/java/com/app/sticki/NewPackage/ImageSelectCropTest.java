/*
 * Walks the sticker maker end to end. An empty pack's details screen opens the pick-and-crop
 * screen, which asks the gallery for an image and sends it to the crop library's screen; the user
 * can then rotate, erase with undo and redo, and save. Results are fed back by hand with
 * receiveResult, and settle waits out the crop library's own threads. The screen keeps its last
 * crop in static fields, so setUp clears croppedUri before each test. Saves land as 512x512 WebP
 * files in the pack's folder.
 */
package com.app.sticki.NewPackage;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;

import com.alexvasilkov.gestures.views.GestureFrameLayout;
import com.app.sticki.ImageEraser.EraseView;
import com.app.sticki.R;
import com.soundcloud.android.crop.CropImageActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

import org.json.JSONArray;
import org.json.JSONObject;

import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/**
 * Pick, crop, erase and save a sticker, opened as an empty pack opens it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = ImageSelectCropTest.RealMediaBitmap.class)
public class ImageSelectCropTest {
    /** Robolectric's MediaStore stand-in returns a blank 100x100 image; this lets the
     * framework's own getBitmap decode the file. */
    @Implements(MediaStore.Images.Media.class)
    public static class RealMediaBitmap {
    }

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        // AsyncTask work runs inline, so a save finishes within its click.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // Storage permissions are granted up front so the screens open without asking.
        shadowOf(app).grantPermissions(READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE);
        // The screen keeps the last crop in a static field.
        ImageSelectCropActivity.croppedUri = null;
    }

    /** An empty pack's details screen opens this screen at once. */
    private static ImageSelectCropActivity openScreen(String pack) throws Exception {
        // Zero stickers leaves the pack empty, and an empty pack is what makes the details screen
        // start this one.
        MyStickerPackDetails details = MyPacksTest.openDetails(pack, 0);
        return MyPacksTest.start(ImageSelectCropActivity.class, shadowOf(details).getNextStartedActivity());
    }

    /** Lets the crop library's worker threads and the main looper finish their exchange. */
    private static void settle() throws InterruptedException {
        // Twenty rounds of idling with 25 ms pauses, roughly half a second, give the crop
        // library's background loading and saving time to reach the main looper.
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
    }

    @Test
    public void pickCropEraseAndSave() throws Exception {
        ImageSelectCropActivity screen = openScreen("Cats");
        File root = app.getExternalFilesDir("");
        // By the time the screen is open, contents.json exists under the root, and its first pack
        // lists 3.webp as its third sticker.
        JSONArray defaults = new JSONObject(new String(Files.readAllBytes(new File(root, "contents.json").toPath())))
                .getJSONArray("sticker_packs").getJSONObject(0).getJSONArray("stickers");
        assertEquals("3.webp", defaults.getJSONObject(2).getString("image_file"));

        // The gallery answers with a photo: red left half, blue right half.
        ShadowActivity.IntentForResult pick = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
        // The image is 300x200, with columns 0 to 149 red and 150 to 299 blue, so the halves
        // differ for the rotation check.
        Bitmap image = Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888);
        image.eraseColor(Color.BLUE);
        Paint red = new Paint();
        red.setColor(Color.RED);
        new Canvas(image).drawRect(0, 0, 150, 200, red);
        File photo = new File(app.getCacheDir(), "photo.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            image.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The pick result is handed back as if the gallery had returned the file's Uri.
        shadowOf(screen).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));

        // The library's own crop screen crops it square.
        ShadowActivity.IntentForResult crop = shadowOf(screen).getNextStartedActivityForResult();
        // The cropper is built from the exact intent the screen started, so its output goes where
        // the screen expects it.
        CropImageActivity cropper = MyPacksTest.start(CropImageActivity.class, crop.intent);
        settle();
        // Done is clicked only after the image has loaded, and settling again lets the crop be
        // written before its result is read.
        cropper.findViewById(com.soundcloud.android.crop.R.id.btn_done).performClick();
        settle();
        // The cropper's result code and intent are relayed back to the screen.
        shadowOf(screen).receiveResult(crop.intent, shadowOf(cropper).getResultCode(), shadowOf(cropper).getResultIntent());
        Bitmap shown = ImageSelectCropActivity.croppedBitmap;
        // The crop comes out square even though the input is 300x200.
        assertEquals(shown.getWidth(), shown.getHeight());

        // Turned 90 degrees clockwise, the red left half is on top.
        screen.findViewById(R.id.tv_Rotate).performClick();
        // A clockwise turn moves the left column to the top row, so the pixel three quarters
        // across and 5 px down comes from the red half.
        int topRight = ImageSelectCropActivity.croppedBitmap.getPixel(shown.getWidth() * 3 / 4, 5);
        assertTrue(Color.red(topRight) > Color.blue(topRight));

        EraseView eraseView = screen.findViewById(R.id.im_previewPres);
        int x = eraseView.getWidth() / 2, y = eraseView.getHeight() / 2;
        // The stroke is sent through the gesture layout, the way a real finger would arrive.
        stroke(screen.findViewById(R.id.gestureView), x, y);
        // The stroke is as wide as the stroke bar's 50.
        assertEquals(0, Color.alpha(eraseView.getDrawingCache().getPixel(x, y + 20)));
        assertEquals(255, Color.alpha(eraseView.getDrawingCache().getPixel(x, y + 30)));
        // Undo makes the centre opaque again, and redo puts the stroke back, so the saved sticker
        // still has its hole.
        screen.findViewById(R.id.undo).performClick();
        assertEquals(255, Color.alpha(eraseView.getDrawingCache().getPixel(x, y)));
        screen.findViewById(R.id.redo).performClick();

        screen.findViewById(R.id.tv_Save).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Saving shows a toast and returns to the pack's details screen.
        assertEquals("Sticker Saved", ShadowToast.getTextOfLatestToast());
        assertEquals(MyStickerPackDetails.class.getName(), MyPacksTest.next(screen));
        File[] saved = new File(root, "Cats").listFiles();
        assertEquals(1, saved.length);
        // Bytes 8 to 11 of a WebP file spell WEBP after its RIFF header, whatever the file is
        // named.
        assertEquals("WEBP", new String(Files.readAllBytes(saved[0].toPath()), 8, 4, "US-ASCII"));
        Bitmap sticker = BitmapFactory.decodeFile(saved[0].getPath());
        // The square crop is scaled to 512x512; the erased middle stays transparent at the centre
        // pixel, and a corner stays opaque.
        assertEquals(512, sticker.getWidth());
        assertEquals(512, sticker.getHeight());
        assertEquals(0, Color.alpha(sticker.getPixel(256, 256)));
        assertEquals(255, Color.alpha(sticker.getPixel(5, 5)));
    }

    @Test
    public void rotateNeedsAnImageAndUndoRedoFollowTheStrokes() throws Exception {
        ImageSelectCropActivity screen = openScreen("Dogs");
        // With no image chosen, rotate only shows a toast.
        screen.findViewById(R.id.tv_Rotate).performClick();
        assertEquals("Select Image First", ShadowToast.getTextOfLatestToast());
        // A save with nothing visible left makes no sticker.
        screen.findViewById(R.id.tv_Save).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Please Select Proper Image", ShadowToast.getTextOfLatestToast());
        // The Dogs folder stays empty, so nothing was written.
        assertEquals(0, new File(app.getExternalFilesDir(""), "Dogs").list().length);

        View undo = screen.findViewById(R.id.undo), redo = screen.findViewById(R.id.redo);
        GestureFrameLayout gestures = screen.findViewById(R.id.gestureView);
        // Both buttons start disabled. A stroke enables undo, and undoing enables redo and
        // disables undo.
        assertFalse(undo.isEnabled() || redo.isEnabled());
        stroke(gestures, 100, 100);
        assertTrue(undo.isEnabled() && !redo.isEnabled());
        undo.performClick();
        assertTrue(!undo.isEnabled() && redo.isEnabled());
        stroke(gestures, 100, 100);
        // A new stroke drops the undone one.
        assertTrue(undo.isEnabled() && !redo.isEnabled());

        // Zoom mode turns the gestures on and the view leaves touches to them.
        screen.findViewById(R.id.zoom_button).performClick();
        // Zoom mode hides the stroke settings and turns on zooming in the gesture controller.
        assertEquals(View.INVISIBLE, screen.findViewById(R.id.manual_clear_settings_layout).getVisibility());
        assertTrue(gestures.getController().getSettings().isZoomEnabled());
        EraseView eraseView = screen.findViewById(R.id.im_previewPres);
        assertFalse(eraseView.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 100, 0)));
    }

    /** A finger stroke through (x, y) on the given view. */
    public static void stroke(View view, float x, float y) {
        // Makes one 40 px horizontal stroke centred on (x, y): down 20 px to the left, a move 20
        // px to the right 10 ms later, and up at the same spot. All three events share the down
        // time t, so they form one gesture.
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x - 20, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, x + 20, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, x + 20, y, 0));
    }
}
