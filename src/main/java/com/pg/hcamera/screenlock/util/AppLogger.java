/*
 * Thin wrappers over android.util.Log at debug and error level.
 */
package com.pg.hcamera.screenlock.util;

import android.util.Log;

public class AppLogger {

    public static void debug(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void error(String tag, String msg) {
        Log.e(tag, msg);
    }
}
