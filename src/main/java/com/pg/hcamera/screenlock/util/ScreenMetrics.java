package com.pg.hcamera.screenlock.util;

import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

/**
 * The screen's sizes in pixels, read from the device's display and resources by init.
 */
public class ScreenMetrics {
    public static int displayWidth;
    public static int displayHeight;
    public static int statusBarHeight;
    /** Pixels per density-independent pixel. */
    public static float scale = 1.0f;
    private static int realHeight;

    public static void init(Context context) {
        Display display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        DisplayMetrics metrics = new DisplayMetrics();
        display.getMetrics(metrics);
        displayWidth = metrics.widthPixels;
        displayHeight = metrics.heightPixels;
        scale = metrics.density;
        DisplayMetrics realMetrics = new DisplayMetrics();
        display.getRealMetrics(realMetrics);
        realHeight = realMetrics.heightPixels;

        Resources res = context.getResources();
        int id = res.getIdentifier("status_bar_height", "dimen", "android");
        statusBarHeight = id == 0 ? 0 : res.getDimensionPixelSize(id);
    }

    /**
     * Pixels to density-independent pixels.
     */
    public static int scaleSize(int size) {
        return Math.round(size / scale);
    }

    public static int getDisplayHeight() {
        return displayHeight;
    }

    public static int getRealHeight() {
        return realHeight;
    }

    /**
     * The part of the real screen that apps do not get.
     */
    public static int getNavBarHeight() {
        return Math.max(0, realHeight - displayHeight);
    }
}
