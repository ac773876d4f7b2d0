package com.app.sticki;

import android.app.Application;

public class MyApplication extends Application {

    /**
     * Set in onCreate, so it is null until the Application has been created.
     */
    private static MyApplication instance;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }
}
