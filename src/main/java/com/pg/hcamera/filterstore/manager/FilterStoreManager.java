/*
 * Builds the local filter list that the filter screens and FilterUpdateChecker read. It holds one
 * FilterInfo for each built-in from FilterHelper, then one TYPE_PLUGIN entry with its .apk path
 * for each package file under files/filter.
 */
package com.pg.hcamera.filterstore.manager;

import com.pg.hcamera.CameraApp;
import com.pg.hcamera.filterstore.bean.FilterInfo;
import com.pg.hcamera.image.filter.FilterHelper;
import com.pg.hcamera.utils.FileUtils;

import java.io.File;
import java.util.ArrayList;

/**
 * The filters on this phone: the built-ins, then each plugin downloaded from the store into
 * files/filter/packageName.apk.
 */
public class FilterStoreManager {
    private static FilterStoreManager sInstance;

    /**
     * Lazy, synchronized singleton; FilterUpdateChecker reaches it from a background thread.
     */
    public static synchronized FilterStoreManager getInstance() {
        if (sInstance == null) {
            sInstance = new FilterStoreManager();
        }
        return sInstance;
    }

    /**
     * A new list on each call, so callers may change it.
     */
    public ArrayList getLocalFilters() {
        ArrayList filters = new ArrayList();
        for (int i = 0; i < FilterHelper.filterNames.length; i++) {
            FilterInfo info = new FilterInfo();
            info.setName(FilterHelper.filterNames[i]);
            info.setType(FilterInfo.TYPE_BUILT_IN);
            // pluginPackages is read at each filterNames index, so it must be at least as long;
            // built-ins get no plugin path.
            info.setPackageName(FilterHelper.pluginPackages[i]);
            filters.add(info);
        }

        // CameraApp.getApplication() is set in the application's onCreate; before that it is null
        // and this line throws.
        File dir = new File(CameraApp.getApplication().getFilesDir(), "filter");
        for (String packageName : FileUtils.listPackageFiles(dir)) {
            FilterInfo info = new FilterInfo();
            info.setName(packageName);
            info.setType(FilterInfo.TYPE_PLUGIN);
            info.setPackageName(packageName);
            info.setPluginPath(new File(dir, packageName + ".apk").getAbsolutePath());
            filters.add(info);
        }
        return filters;
    }
}
