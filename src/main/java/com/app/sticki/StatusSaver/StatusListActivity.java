/*
 * Reads WhatsApp's status folder once in onCreate, shows it in a StatusAdapter grid and wires each
 * tap to saveStatus. saveStatus copies the tapped file into Constants.DIRECTORY_PATH, where
 * GalleryActivity lists it, and leaves the original in place.
 */
package com.app.sticki.StatusSaver;

import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.app.sticki.Constants;
import com.app.sticki.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

/**
 * Shows the WhatsApp statuses (images and videos) in a 3-column grid. A tap saves a copy of the
 * status into Constants.DIRECTORY_PATH.
 */
public class StatusListActivity extends AppCompatActivity {

    /**
     * Set to this in onCreate and used as the Context for the grid and the toasts.
     */
    StatusListActivity activity;
    TextView headerText, emptyText;
    ImageView backButton;
    RecyclerView statusGrid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_status_grid);
        activity = this;

        headerText = findViewById(R.id.tv_HeaderName);
        backButton = findViewById(R.id.im_back);
        headerText.setText("Status");
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        emptyText = findViewById(R.id.tv_Empty);
        emptyText.setText("No Status Found");
        statusGrid = findViewById(R.id.rv_Status);
        statusGrid.setLayoutManager(new GridLayoutManager(activity, 3));

        // WhatsApp keeps the statuses it has shown in this hidden folder.
        List<File> statuses = StatusAdapter.listStatuses(new File(Environment.getExternalStorageDirectory() + "/WhatsApp/Media/.Statuses"));
        emptyText.setVisibility(statuses.isEmpty() ? View.VISIBLE : View.GONE);
        statusGrid.setAdapter(new StatusAdapter(statuses, new StatusAdapter.OnStatusClickListener() {
            @Override
            public void onStatusClick(File file) {
                saveStatus(file);
            }
        }));
    }

    /**
     * Copies the status into Constants.DIRECTORY_PATH under its own name and says so.
     */
    private void saveStatus(File file) {
        // SplashScreen's mkdirs fails when storage permission was not yet granted, so it is made here too.
        File saveDir = new File(Constants.DIRECTORY_PATH);
        // mkdirs also returns false when the folder already exists, so its result is not checked;
        // a real failure surfaces as an IOException when the output is opened.
        saveDir.mkdirs();
        try {
            InputStream in = new FileInputStream(file);
            // Keeps the status's file name, so saving the same status twice replaces the earlier
            // copy instead of adding another.
            OutputStream out = new FileOutputStream(new File(saveDir, file.getName()));
            byte[] buffer = new byte[8192];
            int length;
            // Copies in 8 KB chunks until read returns -1, writing only the bytes read each pass;
            // e.g. a 20000-byte file goes as 8192, 8192 and 3616.
            while ((length = in.read(buffer)) > 0) {
                out.write(buffer, 0, length);
            }
            in.close();
            out.close();
            Toast.makeText(activity, "Status Saved", Toast.LENGTH_SHORT).show();
        } catch (IOException e) {
            // Any read or write failure ends here: the user sees the failure toast and the stack
            // trace goes to the log.
            e.printStackTrace();
            Toast.makeText(activity, "Status Not Saved", Toast.LENGTH_SHORT).show();
        }
    }
}
