package com.pg.hcamera.utils;

import com.pg.hcamera.CameraApp;
import com.pg.hcamera.R;

public class AppConfigUtils {

    /**
     * One store serves both filters and PIP frames; its entry is left out of both lists when this
     * is true.
     */
    public static boolean isStoreHidden() {
        return CameraApp.getApplication().getResources().getBoolean(R.bool.store_hidden);
    }
}
