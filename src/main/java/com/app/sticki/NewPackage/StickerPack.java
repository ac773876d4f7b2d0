/*
 * Holds one PackTable row as MyPackListActivity reads it: the pack's name, its identifier, which
 * is also its folder name, and its row id.
 */
package com.app.sticki.NewPackage;

public class StickerPack {

    private String name;
    private String identifier;
    private String displayName;
    /**
     * Primary key of the row, passed on as text through selectedPackId.
     */
    private int uniqueId;

    public String getName() {
        return name;
    }

    public void setUniqueId(int uniqueId) {
        this.uniqueId = uniqueId;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIdentifier() {
        return identifier;
    }

    public void setIdentifier(String identifier) {
        this.identifier = identifier;
    }

    public int getUniqueId() {
        return uniqueId;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }
}
