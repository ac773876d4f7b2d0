/*
 * Shows a progress view while a background task fetches the sticker pack list with
 * StickerPackLoader and runs StickerPackDownloader on every pack. When the task finishes, it
 * either opens CustomStickerPackListActivity with the list and finishes, or hides the progress
 * view and shows an error. The task starts in each onResume and is cancelled in onDestroy. It
 * holds the activity weakly and returns a pair whose first element carries the error text and
 * whose second carries the list.
 */
package com.app.sticki;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.util.Log;
import android.util.Pair;
import android.view.View;
import android.widget.TextView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.google.android.gms.ads.MobileAds;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * Loads the {@link StickerPack}s using the {@link StickerPackLoader} and opens the sticker pack list.
 */
public class EntryActivity extends BaseAdActivity {

    private View progressView;

    private LoadListTask loadTask;

    /**
     * Hides the progress view, logs the message and shows it through the error_message string
     * resource.
     */
    private void showError(@NonNull String errorMessage) {
        progressView.setVisibility(View.GONE);
        Log.e("EntryActivity", "error fetching sticker packs, " + errorMessage);
        ((TextView) findViewById(R.id.error_message))
                .setText(getString(R.string.error_message, errorMessage));

    }


    /**
     * Passes the list under the key that CustomStickerPackListActivity reads, finishes so back
     * does not return here, and turns off the transition animation.
     */
    private void openStickerPacks( ArrayList<StickerPack> stickerPackList) {
        Log.d("sssss", "Intent ---+ EntryActivity stickerPackList.size "+stickerPackList.size());
        progressView.setVisibility(View.GONE);

        Intent intent = new Intent(this, CustomStickerPackListActivity.class);
        intent.putParcelableArrayListExtra("sticker_pack_list", stickerPackList);
        startActivity(intent);
        finish();

        overridePendingTransition(0, 0);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d("sssss", "Intent ---+ EntryActivity onCreate");

        Fresco.initialize(this);


        setContentView(R.layout.activity_entry);

        MobileAds.initialize(this, getString(R.string.app_ad_id));
        overridePendingTransition(0, 0);
        progressView = findViewById(R.id.entry_activity_progress);
    }

    // make sure the fetch is stopped
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (loadTask != null && !loadTask.isCancelled()) {
            loadTask.cancel(true);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.d("sssss", "Intent ---+ EntryActivity onResume");
        // A new task on each resume, since an AsyncTask instance runs only once.
        loadTask = new EntryActivity.LoadListTask(EntryActivity.this);
        loadTask.execute();
    }

    static class LoadListTask extends AsyncTask<Void, Void, Pair<String, ArrayList<StickerPack>>> {
        private final WeakReference<EntryActivity> activityRef;
        LoadListTask(EntryActivity activity) {
            activityRef = new WeakReference<>(activity);
            Log.d("sssss", " ---+ LoadListAsyncTask");
        }

        /**
         * Runs on the background thread. An empty list becomes an error before any download
         * starts. Downloads run one pack at a time in list order, and any exception from loading
         * or downloading is caught and returned as its message.
         */
        protected Pair<String, ArrayList<StickerPack>> loadPacks(Void... voids) {
            try {
                Context context = activityRef.get();
                if (context != null) {
                    ArrayList<StickerPack> stickerPackList = StickerPackLoader.fetchStickerPacks(context);

                   if (stickerPackList.size() == 0) {
                       return new Pair<>("could not find any packs", null); // pass error to callback
                   }

                   for (StickerPack stickerPack : stickerPackList) {
                       StickerPackDownloader.download(context, stickerPack);
                   }

                   return new Pair<>(null, stickerPackList);

                } else {
                    // Reached when the activity has already been collected.
                    return new Pair<>("could not fetch sticker packs", null);
                }
            } catch (Exception ex) {
                Log.e("EntryActivity", "error fetching sticker packs", ex);
                return new Pair<>(ex.getMessage(), null);
            }
        }

        protected void onPacksLoaded(Pair<String, ArrayList<StickerPack>> stringListPair) {
            EntryActivity activity = activityRef.get();
            if (activity != null) {

                // A non-null first element is treated as an error whatever the second holds.
                if (stringListPair.first != null) { // error
                    Log.d("sssss", " ---+ stringListPair first");
                    activity.showError(stringListPair.first);

                } else {
                    Log.d("sssss", " ---+ stringListPair second");
                    activity.openStickerPacks(stringListPair.second);
                }
            }

        }

        @Override
        protected Pair<String, ArrayList<StickerPack>> doInBackground(Void... voids) {
            return loadPacks(voids);
        }

        @Override
        protected void onPostExecute(Pair<String, ArrayList<StickerPack>> packList) {
            onPacksLoaded(packList);
        }
    }

}
