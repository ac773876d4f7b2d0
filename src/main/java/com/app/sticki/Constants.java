package com.app.sticki;

/**
 * Folders the app works in. Both depend on the context, so MyApplication.onCreate sets them.
 */
public class Constants {
    /**
     * Holds contents.json and one folder per pack; it ends with "/".
     */
    public static String STICKERS_ROOT;
    /**
     * Saved statuses go here; SplashScreen creates it.
     */
    public static String DIRECTORY_PATH;
}
