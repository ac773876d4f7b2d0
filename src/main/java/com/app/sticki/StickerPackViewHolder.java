/*
 * Holds the three views of one pack row, looked up once from the row layout so binding code can
 * fill the tray image, title and preview row without searching again.
 */
package com.app.sticki;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * One pack row: its tray image, its name and the row of sticker previews.
 */
public class StickerPackViewHolder extends RecyclerView.ViewHolder {
    final ImageView trayImageView;
    final TextView titleView;
    final LinearLayout imageRowView;

    /**
     * The three ids must exist in itemView's layout, since findViewById returns null otherwise.
     */
    StickerPackViewHolder(View itemView) {
        super(itemView);
        trayImageView = itemView.findViewById(R.id.sticker_pack_tray);
        titleView = itemView.findViewById(R.id.sticker_pack_title);
        imageRowView = itemView.findViewById(R.id.sticker_pack_images);
    }
}
