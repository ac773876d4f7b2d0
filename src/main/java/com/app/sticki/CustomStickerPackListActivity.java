/*
 * Shows the sticker packs passed in the launching intent as a vertical list, with a banner ad and
 * a button that opens MyPackListActivity. onCreate reads the list and builds the adapter. Each
 * onResume starts a background PackLoadTask that attaches a preview image to every pack and then
 * replaces the adapter's list, and onPause cancels that task. Tapping a pack passes its identifier
 * and name to addStickerPack. Pressing back twice within two seconds sends the user to the home
 * screen.
 */
package com.app.sticki;

import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Toast;

import com.app.sticki.NewPackage.MyPackListActivity;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Activity which shows the sticker packs in a list.
 * A click on a pack adds it.
 */
public class CustomStickerPackListActivity extends BaseActivity {

    private StickerPackAdapter adapter;
    FloatingActionButton fab;

    AdView adView;
    /**
     * Built in the constructor as a lambda that forwards to onPackClicked, so the adapter gets one
     * listener for the activity's lifetime.
     */
    private final StickerPackAdapter.OnStickerPackClickListener packClickListener;

    private RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    private PackLoadTask loadTask;


    /**
     * Set from the intent extra in onCreate and reused by every onResume as the input to a new
     * PackLoadTask.
     */
    private ArrayList<StickerPack> stickerPacks;
    public CustomStickerPackListActivity() {
        packClickListener = (stickerPack) -> onPackClicked(stickerPack);
    }

    private void onPackClicked(@NonNull StickerPack pack) {
        String identifier = pack.identifier;
        String name = pack.name;
        addStickerPack(identifier, name);
    }

    private void showPacks(final List<StickerPack> packs) {
        adapter = new StickerPackAdapter(packs, packClickListener);
        recyclerView.setAdapter(adapter);
        layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);

        // The divider follows the layout manager's orientation, which is vertical here.
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(recyclerView.getContext(), layoutManager.getOrientation());
        recyclerView.addItemDecoration(dividerItemDecoration);
        recyclerView.setLayoutManager(layoutManager);

        ViewTreeObserver vto = recyclerView.getViewTreeObserver();
        // Runs after every layout pass of the list, because row widths are only measured once
        // layout has happened.
        vto.addOnGlobalLayoutListener(() -> updatePreviewSize());
    }

    /**
     * Works out how many preview images fit in a row: the measured width of the first visible
     * row's image strip divided by the preview size, at least 1 and at most 5. For example, 1000
     * px with 180 px previews gives 5, while 100 px gives 0, which is raised to 1. If no row is
     * laid out yet, it does nothing.
     */
    private void updatePreviewSize() {
        int previewSize = getResources().getDimensionPixelSize(R.dimen.sticker_pack_list_item_preview_image_size);
        int firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition();
        StickerPackViewHolder firstVisibleViewHolder = (StickerPackViewHolder) recyclerView.findViewHolderForAdapterPosition(firstVisibleItemPosition);
        if (firstVisibleViewHolder != null) {
            int listWidth = firstVisibleViewHolder.imageRowView.getMeasuredWidth();
            int max = Math.max(listWidth / previewSize, 1);
            int maxNumberOfImagesInExpandedRow = Math.min(5, max);
            adapter.setMaxImagesInRow(maxNumberOfImagesInExpandedRow);
        }
    }


    public void initAds() {
        MobileAds.initialize(this, getString(R.string.app_ad_id));
        adView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                // Code to be executed when an ad finishes loading.
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                // Code to be executed when an ad request fails.

            }

            @Override
            public void onAdOpened() {
                // Code to be executed when an ad opens an overlay that
                // covers the screen.
            }

            @Override
            public void onAdLeftApplication() {
                // Code to be executed when the user has left the app.
            }

            @Override
            public void onAdClosed() {
                // Code to be executed when the user is about to return
                // to the app after tapping on an ad.

                super.onAdClosed();
            }
        });
        adView.loadAd(adRequest);
    }

    /**
     * Set by the first back press and cleared by a runnable posted for two seconds later; a second
     * press while it is set leaves the app.
     */
    boolean exitPending = false;

    @Override
    public void onBackPressed() {
        if (exitPending) {
            // Launches the home screen as a new task rather than finishing this activity.
            Intent home = new Intent(Intent.ACTION_MAIN);
            home.addCategory(Intent.CATEGORY_HOME);
            home.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(home);
            return;
        }

        exitPending = true;
        Toast.makeText(this, "Please click back again to exit", Toast.LENGTH_SHORT).show();

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
            exitPending = false;
            
            }
        }, 2000);

    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sticker_pack_list);

        recyclerView = findViewById(R.id.sticker_pack_list);
        // Read from the extra that EntryActivity fills under the same key.
        stickerPacks = getIntent().getParcelableArrayListExtra("sticker_pack_list");
        showPacks(stickerPacks);
        initAds();

        fab = findViewById(R.id.fab);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(CustomStickerPackListActivity.this, MyPackListActivity.class);
                startActivity(intent);
            }
        });


    }

    @Override
    public void onDestroy() {
        if (adView != null) {
            adView.destroy();
        }
        super.onDestroy();
    }

    /**
     * Loads each pack's preview image off the main thread and hands the list to the adapter on the
     * main thread. It holds the activity through a WeakReference, so a pending task does not keep
     * a closed activity alive.
     */
    static class PackLoadTask extends AsyncTask<StickerPack, Void, List<StickerPack>> {
        private final WeakReference<CustomStickerPackListActivity> activityRef;

        PackLoadTask(CustomStickerPackListActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        protected List<StickerPack> doInBackground(StickerPack... stickerPacks) {
            return loadPacks(stickerPacks);
        }

        @Override
        protected void onPostExecute(List<StickerPack> stickerPacks) {
            onPacksLoaded(stickerPacks);
        }

        @NonNull
        protected final List<StickerPack> loadPacks(StickerPack... stickerPacks) {
            CustomStickerPackListActivity activity = activityRef.get();
            // If the activity is gone, the packs come back unchanged and without preview images.
            if (activity == null) {
                return Arrays.asList(stickerPacks);
            }
            for (StickerPack pack : stickerPacks) {
                // Sets the image on each pack object in place, so the packs held in stickerPacks
                // are updated too, since toArray copies references.
                Uri stickerImage = StickerPreviewHelper.getStickerImage(activity, pack.identifier);
                pack.setStickerImage(stickerImage);
            }
            return Arrays.asList(stickerPacks);
        }

        protected void onPacksLoaded(List<StickerPack> stickerPacks) {
            CustomStickerPackListActivity activity = activityRef.get();
            if (activity != null) {
                // Swaps in the list and redraws every row.
                activity.adapter.setStickerPackList(stickerPacks);
                activity.adapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // A cancelled task delivers no result, because AsyncTask then calls onCancelled instead of
        // onPostExecute.
        if (loadTask != null && !loadTask.isCancelled()) {
            loadTask.cancel(true);
        }
        if(adView!=null){
            adView.pause();
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        // A new task is needed each time, because an AsyncTask instance can be executed only once.
        loadTask = new CustomStickerPackListActivity.PackLoadTask(this);
        loadTask.execute(stickerPacks.toArray(new StickerPack[stickerPacks.size()]));
        if(adView!=null){
            adView.resume();
        }
    }


}
