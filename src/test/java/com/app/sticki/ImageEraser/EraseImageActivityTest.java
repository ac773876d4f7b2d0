/*
 * Opens the erase screen on a solid red 200x200 PNG and checks both ends of a save: the cutout Uri
 * returned as the result, and a failed save that keeps the screen open with a toast. AsyncTasks
 * run inline on the calling thread and the main looper is idled after each step, so the save's
 * background work and its result both finish before the asserts.
 */
package com.app.sticki.ImageEraser;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;

import com.app.sticki.NewPackage.ImageSelectCropTest;
import com.app.sticki.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/**
 * The erase screen, started for a result with an image as its data.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = ImageSelectCropTest.RealMediaBitmap.class)
public class EraseImageActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        // Runs each AsyncTask's background work on the calling thread, which makes the save finish
        // within the click.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    private EraseImageActivity open() throws Exception {
        Bitmap image = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        image.eraseColor(Color.RED);
        File photo = new File(app.getFilesDir(), "photo.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            image.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Intent intent = new Intent(app, EraseImageActivity.class).setData(Uri.fromFile(photo));
        EraseImageActivity screen = Robolectric.buildActivity(EraseImageActivity.class, intent).setup().get();
        // Lets work the screen posted during setup, such as loading the image, run before the test
        // touches it.
        shadowOf(Looper.getMainLooper()).idle();
        return screen;
    }

    @Test
    public void saveReturnsTheErasedCutout() throws Exception {
        EraseImageActivity screen = open();
        EraseView view = screen.findViewById(R.id.eraseView);
        // The stroke then runs 40 px across the centre of the erase view.
        int x = view.getWidth() / 2, y = view.getHeight() / 2;
        ImageSelectCropTest.stroke(view, x, y);
        screen.findViewById(R.id.tv_Save).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        // The result carries the cutout as a file Uri under CUTOUT_EXTRA_RESULT.
        Uri cutout = shadowOf(screen).getResultIntent().getParcelableExtra("CUTOUT_EXTRA_RESULT");
        Bitmap png = BitmapFactory.decodeFile(cutout.getPath());
        // The erased centre is fully transparent, while a point 60 px below it, outside the
        // stroke, keeps its opaque red.
        assertEquals(0, Color.alpha(png.getPixel(x, y)));
        assertEquals(Color.RED, png.getPixel(x, y + 60));
    }

    @Test
    public void aFailedSaveIsShownAndTheScreenStays() throws Exception {
        EraseImageActivity screen = open();
        // A file where the cache folder should be: the temporary PNG can't be made.
        File cache = app.getCacheDir();
        // delete succeeds only on an empty cache folder, and the plain file put in its place makes
        // the save fail.
        assertTrue(cache.delete() && cache.createNewFile());
        screen.findViewById(R.id.tv_Save).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(screen.isFinishing());
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Something went wrong"));

        // A save whose screen was collected meanwhile (its weak reference is empty) ends quietly.
        new CutoutTask(null).execute(Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888));
        shadowOf(Looper.getMainLooper()).idle();
    }
}
