package com.pg.hcamera.filterstore.bean;

/**
 * One entry of the filter list: a built-in filter, a downloaded plugin, the original picture or
 * the store's "More" entry.
 */
public class FilterInfo {
    public static final int TYPE_BUILT_IN = 0;
    public static final int TYPE_PLUGIN = 1;
    public static final int TYPE_ORIGINAL = 2;
    public static final int TYPE_MORE = 3;

    private String name;
    private int type;
    private String packageName;
    private String pluginPath;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getPluginPath() {
        return pluginPath;
    }

    public void setPluginPath(String pluginPath) {
        this.pluginPath = pluginPath;
    }
}
