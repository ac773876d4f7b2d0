/*
 * Binds each StickerPack to a row: the tray image from the pack's stored Uri, the name, then a
 * fresh row of preview ImageViews decoded from the provider's asset Uris. The number of previews
 * is the smaller of maxImagesInRow and the pack's sticker count, and the owner may change
 * maxImagesInRow at any time. setStickerPackList only swaps the list, so the caller must notify
 * the adapter afterwards.
 */
package com.app.sticki;

import android.graphics.BitmapFactory;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

/**
 * Lists the packs, each with its tray image, its name and up to maxImagesInRow sticker previews
 * read through the provider. A tap on a row goes to the listener.
 */
public class StickerPackAdapter extends RecyclerView.Adapter<StickerPackViewHolder> {

    public interface OnStickerPackClickListener {
        void onStickerPackClicked(StickerPack stickerPack);
    }

    private List<StickerPack> stickerPacks;
    private final OnStickerPackClickListener onStickerPackClickListener;
    /**
     * Preview count used until setMaxImagesInRow sets another.
     */
    private int maxImagesInRow = 5;

    StickerPackAdapter(List<StickerPack> stickerPacks, OnStickerPackClickListener onStickerPackClickListener) {
        this.stickerPacks = stickerPacks;
        this.onStickerPackClickListener = onStickerPackClickListener;
    }

    @NonNull
    @Override
    public StickerPackViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_sticker_pack, parent, false);
        return new StickerPackViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull StickerPackViewHolder holder, int position) {
        final StickerPack pack = stickerPacks.get(position);
        holder.trayImageView.setImageURI(pack.getStickerImage());
        holder.titleView.setText(pack.name);
        // Rows are recycled, so the previews of whatever pack this row showed before are removed
        // first.
        holder.imageRowView.removeAllViews();
        int previewSize = holder.itemView.getResources().getDimensionPixelSize(R.dimen.sticker_pack_list_item_preview_image_size);
        // E.g. with maxImagesInRow 5, a pack of 3 stickers gets 3 previews and a pack of 30 gets
        // 5.
        for (int i = 0; i < Math.min(maxImagesInRow, pack.getStickers().size()); i++) {
            ImageView preview = new ImageView(holder.itemView.getContext());
            preview.setLayoutParams(new LinearLayout.LayoutParams(previewSize, previewSize));
            // The same content Uri WhatsApp would use, so a preview appears only if the provider
            // can serve the file.
            Uri uri = StickerPackDownloader.assetUri(pack.identifier, pack.getStickers().get(i).fileName);
            // try-with-resources closes the stream even if decoding throws; a file that can't be
            // opened leaves that preview empty but it is still added, so the row keeps its length.
            try (InputStream inputStream = holder.itemView.getContext().getContentResolver().openInputStream(uri)) {
                preview.setImageBitmap(BitmapFactory.decodeStream(inputStream));
            } catch (IOException e) {
                e.printStackTrace();
            }
            holder.imageRowView.addView(preview);
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onStickerPackClickListener.onStickerPackClicked(pack);
            }
        });
    }

    @Override
    public int getItemCount() {
        return stickerPacks.size();
    }

    /**
     * Redraws only when the count changes, since the list's layout listener calls this on every
     * layout pass.
     */
    void setMaxImagesInRow(int maxImagesInRow) {
        // notifyDataSetChanged rebinds every row, so each builds its previews again with the new
        // count.
        if (this.maxImagesInRow != maxImagesInRow) {
            this.maxImagesInRow = maxImagesInRow;
            notifyDataSetChanged();
        }
    }

    void setStickerPackList(List<StickerPack> stickerPacks) {
        this.stickerPacks = stickerPacks;
    }
}
