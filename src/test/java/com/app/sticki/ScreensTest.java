package com.app.sticki;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.app.sticki.Cleaner.CleanerMainActivity;
import com.app.sticki.NewPackage.HomePageActivity;
import com.app.sticki.StatusSaver.GalleryActivity;
import com.app.sticki.StatusSaver.StatusListActivity;
import com.app.sticki.WhatsappDirect.WhatsappDirectActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** The status, gallery, direct and cleaner screens, each opened from its home tile. */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

    private static final String[] STORAGE = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    /** Taps the tile on a new home screen and starts the screen it opens, which must be the given one. */
    private <T extends Activity> T openTile(int tileId, Class<T> screenClass) {
        HomePageActivity home = Robolectric.buildActivity(HomePageActivity.class).setup().get();
        home.findViewById(tileId).performClick();
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(screenClass.getName(), intent.getComponent().getClassName());
        T screen = Robolectric.buildActivity(screenClass, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return screen;
    }

    private static File write(String path, int size) throws IOException {
        File file = new File(Environment.getExternalStorageDirectory(), path);
        file.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(file);
        out.write(new byte[size]);
        out.close();
        return file;
    }

    private static RecyclerView grid(Activity screen) {
        RecyclerView grid = screen.findViewById(R.id.rv_Status);
        grid.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 600, 800);
        return grid;
    }

    private void grantStorage() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(STORAGE);
    }

    @Test
    public void statusListsImagesAndVideosAndTapSavesACopy() throws IOException {
        grantStorage();
        write("WhatsApp/Media/.Statuses/a.jpg", 40);
        write("WhatsApp/Media/.Statuses/b.mp4", 30);
        write("WhatsApp/Media/.Statuses/.nomedia", 0);
        Activity screen = openTile(R.id.RL_Status, StatusListActivity.class);
        assertEquals("Status", ((TextView) screen.findViewById(R.id.tv_HeaderName)).getText().toString());
        assertEquals(View.GONE, screen.findViewById(R.id.tv_Empty).getVisibility());
        RecyclerView grid = grid(screen);
        assertEquals(2, grid.getAdapter().getItemCount());

        grid.getChildAt(0).performClick();
        File[] saved = new File(Constants.DIRECTORY_PATH).listFiles();
        assertEquals(1, saved.length);
        File original = new File(Environment.getExternalStorageDirectory(), "WhatsApp/Media/.Statuses/" + saved[0].getName());
        assertArrayEquals(Files.readAllBytes(original.toPath()), Files.readAllBytes(saved[0].toPath()));
        assertEquals("Status Saved", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void galleryListsSavedStatuses() throws IOException {
        grantStorage();
        new File(Constants.DIRECTORY_PATH).mkdirs();
        new FileOutputStream(Constants.DIRECTORY_PATH + "a.jpg").close();
        new FileOutputStream(Constants.DIRECTORY_PATH + "b.mp4").close();
        Activity screen = openTile(R.id.RL_Gallery, GalleryActivity.class);
        assertEquals(View.GONE, screen.findViewById(R.id.tv_Empty).getVisibility());
        assertEquals(2, grid(screen).getAdapter().getItemCount());
    }

    @Test
    public void statusAndGallerySayWhenThereAreNone() {
        grantStorage();
        Activity status = openTile(R.id.RL_Status, StatusListActivity.class);
        Activity gallery = openTile(R.id.RL_Gallery, GalleryActivity.class);
        for (Activity screen : new Activity[]{status, gallery}) {
            assertEquals(View.VISIBLE, screen.findViewById(R.id.tv_Empty).getVisibility());
            assertEquals(0, grid(screen).getAdapter().getItemCount());
        }
        assertEquals("No Status Found", ((TextView) status.findViewById(R.id.tv_Empty)).getText().toString());
    }

    @Test
    public void storageTilesOpenNothingWithoutPermissionAndAskForIt() {
        for (int tile : new int[]{R.id.RL_Status, R.id.RL_Gallery, R.id.RL_Cleaner}) {
            HomePageActivity home = Robolectric.buildActivity(HomePageActivity.class).setup().get();
            home.findViewById(tile).performClick();
            // The only thing started is the system's permission request.
            Intent started;
            while ((started = shadowOf(home).getNextStartedActivity()) != null) {
                assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", started.getAction());
            }
            assertEquals(100, shadowOf(home).getLastRequestedPermission().requestCode);
            assertArrayEquals(STORAGE, shadowOf(home).getLastRequestedPermission().requestedPermissions);
        }
    }

    @Test
    public void directSendsNumberAndEncodedMessageToWhatsApp() {
        Activity screen = openTile(R.id.RL_WhatsappDirect, WhatsappDirectActivity.class);
        ((EditText) screen.findViewById(R.id.et_Number)).setText("919876543210");
        ((EditText) screen.findViewById(R.id.et_Message)).setText("Hi & bye?");
        screen.findViewById(R.id.btn_Send).performClick();
        Intent chat = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, chat.getAction());
        assertEquals("https://api.whatsapp.com/send?phone=919876543210&text=Hi%20%26%20bye%3F", chat.getDataString());
    }

    @Test
    public void directRefusesAnEmptyNumber() {
        Activity screen = openTile(R.id.RL_WhatsappDirect, WhatsappDirectActivity.class);
        ((EditText) screen.findViewById(R.id.et_Number)).setText("  ");
        ((EditText) screen.findViewById(R.id.et_Message)).setText("Hi");
        screen.findViewById(R.id.btn_Send).performClick();
        assertNull(shadowOf(screen).getNextStartedActivity());
        assertEquals("Enter Number With Country Code", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void cleanerShowsFolderFiguresAndCleanEmptiesOneFolder() throws IOException {
        grantStorage();
        write("WhatsApp/Media/WhatsApp Images/a.jpg", 300);
        write("WhatsApp/Media/WhatsApp Images/Sent/b.jpg", 200);
        write("WhatsApp/Media/WhatsApp Stickers/c.webp", 200);
        Activity screen = openTile(R.id.RL_Cleaner, CleanerMainActivity.class);
        ViewGroup folders = screen.findViewById(R.id.LL_Folders);
        assertEquals(7, folders.getChildCount());
        View images = folders.getChildAt(0);
        View stickers = folders.getChildAt(6);
        assertEquals("WhatsApp Images", ((TextView) images.findViewById(R.id.tv_FolderName)).getText().toString());
        assertEquals("2 files, 500 B", info(images));
        assertEquals("0 files, 0 B", info(folders.getChildAt(1)));
        assertEquals("1 files, 200 B", info(stickers));

        images.findViewById(R.id.btn_Clean).performClick();
        assertEquals("0 files, 0 B", info(images));
        assertEquals(0, new File(Environment.getExternalStorageDirectory(), "WhatsApp/Media/WhatsApp Images/Sent").list().length);
        assertEquals("1 files, 200 B", info(stickers));
    }

    private static String info(View row) {
        return ((TextView) row.findViewById(R.id.tv_FolderInfo)).getText().toString();
    }
}
