/*
 * Holds the name and full path of one file listed from a pack folder, for the sticker grid.
 */
package com.app.sticki.NewPackage;

public class StickerFile {
    private String name;
    private String path;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }
}
