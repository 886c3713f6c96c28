package com.pg.hcamera.image.filter;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;

import com.pg.hcamera.log.Logger;

public class ApkResourceLoader {

    /**
     * The resources and assets of a plugin file, or null if it is not a package that can be read.
     */
    public static Resources loadResources(Context context, String apkPath) {
        Resources res = null;
        try {
            PackageManager pm = context.getPackageManager();
            PackageInfo info = pm.getPackageArchiveInfo(apkPath, 0);
            if (info != null) {
                info.applicationInfo.sourceDir = apkPath;
                info.applicationInfo.publicSourceDir = apkPath;
                res = pm.getResourcesForApplication(info.applicationInfo);
            }
        } catch (Throwable e) {
            Logger.logException(ApkResourceLoader.class.getName(), "loadResources " + apkPath, e);
        }
        return res;
    }
}
