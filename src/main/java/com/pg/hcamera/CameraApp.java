package com.pg.hcamera;

import android.app.Application;

/**
 * The application object; the manifest names it. getApplication() hands it to code that has no
 * context of its own.
 */
public class CameraApp extends Application {
    private static CameraApp sApplication;

    public static CameraApp getApplication() {
        return sApplication;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        sApplication = this;
    }
}
