package com.app.sticki;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;

import com.app.sticki.NewPackage.HomePageActivity;

import java.io.File;

public class SplashScreen extends AppCompatActivity {
    File externalDir;
    Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash_screen);
        externalDir = getBaseContext().getExternalFilesDir("");
        File statusDirectory = new File(Constants.DIRECTORY_PATH);

        // have the object build the directory structure, if needed.
        if (!statusDirectory.exists()) {
            // mkdirs also creates any missing parent directories; its result is not checked.
            statusDirectory.mkdirs();
            Log.d("MyLog", "Directory created");
        }

        // Null when shared storage is not mounted.
        if (externalDir != null && !externalDir.exists()) {
            externalDir.mkdir();
        }
        // Opens the home page after 3000 ms and finishes, so back does not return to the splash.
        // Closing the splash before then cancels it.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Log.d("sssss", "Intent ---> HomeActivity");
                Intent intent = new Intent(SplashScreen.this, HomePageActivity.class);
                startActivity(intent);
                finish();
            }
        }, 3000);

    }

    @Override
    protected void onDestroy() {
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
