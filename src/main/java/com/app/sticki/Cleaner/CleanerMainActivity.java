/*
 * Builds one row per WhatsApp media folder under external storage, each showing how many files the
 * folder holds, subfolders included, and their total size. The figures and the Clean button both
 * walk the folder with listFiles, so what is counted is exactly what Clean deletes. After
 * deleting, showFigures recounts so the row shows what remains.
 */
package com.app.sticki.Cleaner;

import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AppCompatActivity;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.sticki.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Lists the WhatsApp media folders with the number and total size of their files; Clean deletes
 * the files of one folder and updates its figures.
 */
public class CleanerMainActivity extends AppCompatActivity {

    /**
     * Folder names under WhatsApp/Media; each becomes one row, in this order, and is also the
     * row's title.
     */
    static final String[] FOLDERS = {"WhatsApp Images", "WhatsApp Video", "WhatsApp Audio", "WhatsApp Documents",
            "WhatsApp Voice Notes", "WhatsApp Animated Gifs", "WhatsApp Stickers"};

    TextView headerText;
    ImageView backButton;
    LinearLayout foldersLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cleaner_main);

        headerText = findViewById(R.id.tv_HeaderName);
        backButton = findViewById(R.id.im_back);
        headerText.setText("Cleaner");
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        foldersLayout = findViewById(R.id.LL_Folders);
        for (String name : FOLDERS) {
            // Inflated with the parent for its layout params but not attached, since addView below
            // adds it.
            View row = LayoutInflater.from(this).inflate(R.layout.adapter_cleaner, foldersLayout, false);
            // The folder and its info text are final so this row's Clean listener captures them;
            // each row gets its own pair.
            final File folder = new File(Environment.getExternalStorageDirectory() + "/WhatsApp/Media/" + name);
            final TextView infoText = row.findViewById(R.id.tv_FolderInfo);
            ((TextView) row.findViewById(R.id.tv_FolderName)).setText(name);
            showFigures(folder, infoText);
            row.findViewById(R.id.btn_Clean).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only files are deleted; the folders themselves, including subfolders such as
                    // Sent, stay. A file that cannot be deleted stays in place and is counted
                    // again by the recount.
                    for (File file : listFiles(folder, new ArrayList<File>())) {
                        file.delete();
                    }
                    showFigures(folder, infoText);
                }
            });
            foldersLayout.addView(row);
        }
    }

    /**
     * Writes the number of files in folder and their total size into infoText.
     */
    private void showFigures(File folder, TextView infoText) {
        List<File> files = listFiles(folder, new ArrayList<File>());
        long size = 0;
        for (File file : files) {
            size += file.length();
        }
        // The byte sum is formatted for display, e.g. two files of 512 and 1536 bytes give 2 files
        // and a formatted size of 2048 bytes.
        infoText.setText(files.size() + " files, " + Formatter.formatFileSize(this, size));
    }

    /**
     * Adds the files in dir and its subfolders (such as Sent) to files; a missing dir adds none.
     */
    private List<File> listFiles(File dir, List<File> files) {
        // File.listFiles returns null when dir does not exist or is not a folder, so a missing
        // folder adds nothing and its row reads 0 files.
        File[] children = dir.listFiles();
        if (children != null) {
            for (File child : children) {
                if (child.isDirectory()) {
                    // Recursion appends into the same list, so nested files are collected at any
                    // depth.
                    listFiles(child, files);
                } else {
                    files.add(child);
                }
            }
        }
        return files;
    }
}
