/*
 * Loads the image named by the intent's data Uri into an EraseView set to manual erasing, and on
 * Save hands the view's drawing cache to CutoutTask. A failed read leaves the view empty and shows
 * a toast through handleError.
 */
package com.app.sticki.ImageEraser;

import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.app.sticki.R;

import java.io.IOException;

/**
 * Shows the image given as intent data in an EraseView. Save writes the erased image with
 * CutoutTask, which returns its Uri as CUTOUT_EXTRA_RESULT and closes this screen.
 */
public class EraseImageActivity extends AppCompatActivity {

    private EraseView eraseView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_erase_image);
        TextView headerName = findViewById(R.id.tv_HeaderName);
        headerName.setText("Erase Image");
        findViewById(R.id.im_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        eraseView = findViewById(R.id.eraseView);
        // CutoutTask writes this cache, so it stays enabled.
        eraseView.setDrawingCacheEnabled(true);
        // Width in pixels of each erase stroke; EraseView reads it when a stroke starts, so it
        // must be set before the first touch.
        eraseView.setStrokeWidth(50);
        // EraseView starts in ZOOM, where it ignores touches; this screen only erases, so it
        // switches to MANUAL_CLEAR.
        eraseView.setAction(EraseView.Action.MANUAL_CLEAR);
        try {
            // getBitmap decodes the whole image through the content resolver; setBitmap also
            // clears any earlier erase history.
            eraseView.setBitmap(MediaStore.Images.Media.getBitmap(getContentResolver(), getIntent().getData()));
        } catch (IOException e) {
            handleError(e);
        }
        findViewById(R.id.tv_Save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The drawing cache holds the view as drawn, at the view's size with the bitmap
                // fitted inside, not at the original image's resolution.
                new CutoutTask(EraseImageActivity.this).execute(eraseView.getDrawingCache());
            }
        });
    }

    /**
     * Tells the user why the image could not be read or saved; the screen stays open.
     */
    void handleError(Exception e) {
        Toast.makeText(this, "Something went wrong: " + e.getMessage(), Toast.LENGTH_SHORT).show();
    }
}
