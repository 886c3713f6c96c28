package com.pg.hcamera.screenlock.util;

/**
 * How the lock screen's windows are made on this device.
 */
public class DeviceFlags {
    /** The main view covers the status and navigation bars, with no black bars for them. */
    public static boolean fullScreen = false;
    /** The main view is a TYPE_PHONE window rather than TYPE_SYSTEM_ALERT. */
    public static boolean usePhoneWindow = false;
    public static boolean hardwareAccelerated = true;
}
