package com.pg.hcamera.imagefilter.plugins.future;

/** A plugin's own Rotation, built from degrees. */
public enum Rotation {
    NORMAL, ROTATION_90, ROTATION_180, ROTATION_270;

    public static Rotation fromInt(int degrees) {
        return values()[degrees / 90];
    }
}
