/*
 * Holds a fixed list of status files and binds each to a grid cell: images are decoded at reduced
 * size, videos get a blank preview and a visible label. listStatuses is how both status screens
 * build that list, by filtering a folder on file extension. Taps go through an optional
 * OnStatusClickListener, so the same adapter serves a grid that saves on tap and one that only
 * shows.
 */
package com.app.sticki.StatusSaver;

import android.graphics.BitmapFactory;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.sticki.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Grid of status files shared by StatusListActivity and GalleryActivity: images show a thumbnail,
 * videos a plain placeholder with the word Video. A tap hands the file to the listener, if any.
 */
public class StatusAdapter extends RecyclerView.Adapter<StatusAdapter.StatusViewHolder> {

    public interface OnStatusClickListener {
        void onStatusClick(File file);
    }

    /**
     * Used as given; the adapter neither copies nor changes it, and getItemCount follows its size.
     */
    private List<File> statusFiles;
    private OnStatusClickListener listener;

    public StatusAdapter(List<File> statusFiles, OnStatusClickListener listener) {
        this.statusFiles = statusFiles;
        this.listener = listener;
    }

    /**
     * The images (.jpg, .png) and videos (.mp4) in dir; empty when dir is missing. Other files,
     * such as .nomedia, are left out.
     */
    public static List<File> listStatuses(File dir) {
        List<File> statuses = new ArrayList<>();
        // null for a missing or unreadable folder, which the check below turns into an empty list.
        File[] files = dir.listFiles();
        if (files != null) {
            for (File file : files) {
                // Lower-cased so that names such as IMG.JPG or clip.MP4 match too.
                String name = file.getName().toLowerCase();
                // Order follows File.listFiles, which does not sort its result.
                if (name.endsWith(".jpg") || name.endsWith(".png") || name.endsWith(".mp4")) {
                    statuses.add(file);
                }
            }
        }
        return statuses;
    }

    @Override
    public StatusViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_status, parent, false);
        return new StatusViewHolder(view);
    }

    @Override
    public void onBindViewHolder(StatusViewHolder holder, int position) {
        final File file = statusFiles.get(position);
        // Same rule as listStatuses: the extension alone decides between video and image.
        boolean isVideo = file.getName().toLowerCase().endsWith(".mp4");
        holder.videoLabel.setVisibility(isVideo ? View.VISIBLE : View.GONE);
        if (isVideo) {
            // Clears the image a recycled cell may still hold, otherwise a video cell could show
            // an earlier picture.
            holder.preview.setImageDrawable(null);
        } else {
            // A quarter of the size is enough for a grid cell and keeps memory low.
            BitmapFactory.Options options = new BitmapFactory.Options();
            // An inSampleSize of 4 keeps every fourth pixel in each direction, e.g. a 1080x1920
            // image decodes to 270x480, a sixteenth of the pixels.
            options.inSampleSize = 4;
            holder.preview.setImageBitmap(BitmapFactory.decodeFile(file.getPath(), options));
        }
        // The listener is set on every bind because holders are reused for other files; the null
        // check lets GalleryActivity pass none.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onStatusClick(file);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return statusFiles.size();
    }

    /**
     * Holds the preview and video label of one cell so binding needs no findViewById.
     */
    public class StatusViewHolder extends RecyclerView.ViewHolder {

        ImageView preview;
        TextView videoLabel;

        public StatusViewHolder(View itemView) {
            super(itemView);
            preview = itemView.findViewById(R.id.im_status);
            videoLabel = itemView.findViewById(R.id.tv_Video);
        }
    }
}
