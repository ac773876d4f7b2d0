package com.app.sticki;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * One pack row: its name and the row of sticker previews.
 */
public class StickerPackViewHolder extends RecyclerView.ViewHolder {
    final TextView titleView;
    final LinearLayout imageRowView;

    StickerPackViewHolder(View itemView) {
        super(itemView);
        titleView = itemView.findViewById(R.id.sticker_pack_title);
        imageRowView = itemView.findViewById(R.id.sticker_pack_images);
    }
}
