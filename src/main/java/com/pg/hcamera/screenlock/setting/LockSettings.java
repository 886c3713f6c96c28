package com.pg.hcamera.screenlock.setting;

import android.content.res.Resources;

public class LockSettings {

    /**
     * Whether the device shows an on-screen navigation bar, as its own resources say.
     */
    public static boolean hasNavBar() {
        Resources res = Resources.getSystem();
        int id = res.getIdentifier("config_showNavigationBar", "bool", "android");
        return id != 0 && res.getBoolean(id);
    }
}
