package com.app.sticki.ImageEraser;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.Pair;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.ref.WeakReference;

/**
 * The result holds either the written file or the IOException, and onPostExecute branches on
 * whether the file is set.
 */
class CutoutTask extends AsyncTask<Bitmap, Integer, Pair<File, Exception>> {
    /**
     * Held weakly so the running task does not keep the activity alive; once it is collected
     * the task does nothing.
     */
    private final WeakReference<EraseImageActivity> activityRef;

    CutoutTask(EraseImageActivity eraseImageActivity) {
        this.activityRef = new WeakReference<>(eraseImageActivity);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    // Writes the bitmap to a temporary PNG file in the cache directory
    @Override
    protected Pair<File, Exception> doInBackground(Bitmap... bitmaps) {
        EraseImageActivity eraseImageActivity = this.activityRef.get();
        if (eraseImageActivity == null) {
            return null;
        }
        try {
            // Each call gets a fresh generated name in the app cache directory, so repeated
            // cutouts never overwrite each other.
            File tempFile = File.createTempFile("cutout_tmp", "png", eraseImageActivity.getApplicationContext().getCacheDir());
            try (FileOutputStream fileOutputStream = new FileOutputStream(tempFile)) {
                // Only the first bitmap is written. PNG is lossless, so the quality value of 95
                // has no effect.
                bitmaps[0].compress(Bitmap.CompressFormat.PNG, 95, fileOutputStream);
                return new Pair<>(tempFile, null);
            }
        } catch (IOException e) {
            return new Pair<>(null, e);
        }
    }

    @Override
    protected void onPostExecute(Pair<File, Exception> pair) {
        super.onPostExecute(pair);
        EraseImageActivity eraseImageActivity = this.activityRef.get();
        if (eraseImageActivity == null) {
            return;
        }
        Intent intent = new Intent();
        // On success the file URI goes back to the caller with RESULT_OK, and the screen closes.
        // On failure the activity stays open and gets the exception.
        if (pair.first != null) {
            intent.putExtra("CUTOUT_EXTRA_RESULT", Uri.fromFile(pair.first));
            eraseImageActivity.setResult(Activity.RESULT_OK, intent);
            eraseImageActivity.finish();
            return;
        }
        eraseImageActivity.handleError(pair.second);
    }
}
