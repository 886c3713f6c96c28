/*
 * isEnabled is true when tag hcamera logs at DEBUG; logException logs at error level with the
 * stack trace.
 */
package com.pg.hcamera.log;

import android.util.Log;

public class Logger {

    public static boolean isEnabled() {
        return Log.isLoggable("hcamera", Log.DEBUG);
    }

    public static void logException(String tag, String msg, Throwable e) {
        Log.e(tag, msg, e);
    }
}
