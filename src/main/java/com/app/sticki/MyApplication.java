/*
 * Keeps a static reference to the application and sets the two storage paths in Constants when the
 * process starts, before any activity runs.
 */
package com.app.sticki;

import android.app.Application;
import android.os.Environment;

public class MyApplication extends Application {

    private static MyApplication instance;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        Constants.STICKERS_ROOT = getExternalFilesDir("") + "/";
        Constants.DIRECTORY_PATH = Environment.getExternalStorageDirectory() + "/Sticki/";
    }
}
