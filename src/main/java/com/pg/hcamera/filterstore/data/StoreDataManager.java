/*
 * Lists the PIP frame store items on the phone. The built-in frames from PipFrameRegistry come
 * first, in registry order, followed by the frames downloaded under the app's files/pipframe
 * directory.
 */
package com.pg.hcamera.filterstore.data;

import com.pg.hcamera.CameraApp;
import com.pg.hcamera.filterstore.model.StoreItem;
import com.pg.hcamera.pip.PipFrameRegistry;
import com.pg.hcamera.utils.FileUtils;

import java.io.File;
import java.util.ArrayList;

/**
 * The store items on this phone.
 */
public class StoreDataManager {
    private static StoreDataManager sInstance;

    /**
     * Created lazily on the first call; synchronized so that two threads cannot create two
     * instances.
     */
    public static synchronized StoreDataManager getInstance() {
        if (sInstance == null) {
            sInstance = new StoreDataManager();
        }
        return sInstance;
    }

    /**
     * The built-in PIP frames, then each frame downloaded into files/pipframe/packageName.apk.
     */
    public ArrayList getPipFrameItems() {
        ArrayList items = new ArrayList();
        for (int i = 0; i < PipFrameRegistry.packageNames.length; i++) {
            // displayNames is read at each packageNames index, so it must be at least as long;
            // built-ins carry no file path.
            items.add(new StoreItem(StoreItem.TYPE_BUILT_IN, PipFrameRegistry.packageNames[i],
                    PipFrameRegistry.displayNames[i], null));
        }

        File dir = new File(CameraApp.getApplication().getFilesDir(), "pipframe");
        for (String packageName : FileUtils.listPackageFiles(dir)) {
            // A downloaded frame uses its package name as its display name.
            items.add(new StoreItem(StoreItem.TYPE_DOWNLOADED, packageName, packageName,
                    new File(dir, packageName + ".apk").getAbsolutePath()));
        }
        return items;
    }
}
