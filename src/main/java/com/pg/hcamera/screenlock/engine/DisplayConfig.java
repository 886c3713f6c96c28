package com.pg.hcamera.screenlock.engine;

/**
 * The lock screen's display values, shared by its parts.
 */
public class DisplayConfig {
    public static float scale = 1.0f;
    public static int scaledWidth;
    public static int scaledHeight;
    /** True while the lock screen is resumed. */
    public static boolean resumed = false;
}
