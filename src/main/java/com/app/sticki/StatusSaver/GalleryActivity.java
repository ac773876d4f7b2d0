/*
 * Reads the saved statuses from Constants.DIRECTORY_PATH through StatusAdapter.listStatuses and
 * shows them in a three-column grid, or an empty-state text when there are none. The list is read
 * once in onCreate, so statuses saved later appear only when the screen is created again.
 */
package com.app.sticki.StatusSaver;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.sticki.Constants;
import com.app.sticki.R;

import java.io.File;
import java.util.List;

/**
 * Shows the statuses saved by StatusListActivity in Constants.DIRECTORY_PATH in a 3-column grid.
 */
public class GalleryActivity extends AppCompatActivity {

    TextView headerText, emptyText;
    ImageView backButton;
    RecyclerView statusGrid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_status_grid);

        headerText = findViewById(R.id.tv_HeaderName);
        backButton = findViewById(R.id.im_back);
        headerText.setText("Gallery");
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        emptyText = findViewById(R.id.tv_Empty);
        emptyText.setText("No Saved Status");
        statusGrid = findViewById(R.id.rv_Status);
        statusGrid.setLayoutManager(new GridLayoutManager(this, 3));

        // A missing folder gives an empty list, so before anything is saved the empty text shows.
        List<File> statuses = StatusAdapter.listStatuses(new File(Constants.DIRECTORY_PATH));
        // Only the empty text toggles; the grid stays visible and, with no items, simply shows
        // nothing.
        emptyText.setVisibility(statuses.isEmpty() ? View.VISIBLE : View.GONE);
        // Saved statuses are only shown, so there is no tap listener.
        statusGrid.setAdapter(new StatusAdapter(statuses, null));
    }
}
