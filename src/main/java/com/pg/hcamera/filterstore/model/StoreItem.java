package com.pg.hcamera.filterstore.model;

/**
 * One item of the store that is on this phone: built into the app or downloaded as a file.
 */
public class StoreItem {
    public static final int TYPE_BUILT_IN = 0;
    public static final int TYPE_DOWNLOADED = 1;

    private final int type;
    private final String packageName;
    private final String name;
    private final String filePath;

    public StoreItem(int type, String packageName, String name, String filePath) {
        this.type = type;
        this.packageName = packageName;
        this.name = name;
        this.filePath = filePath;
    }

    public int getType() {
        return type;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getName() {
        return name;
    }

    public String getFilePath() {
        return filePath;
    }
}
