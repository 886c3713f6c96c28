/*
 * The quarter turns a filter's picture can take; GPUImageFilter starts at NORMAL.
 */
package com.pg.hcamera.imagefilter.util;

public enum Rotation {
    NORMAL, ROTATION_90, ROTATION_180, ROTATION_270
}
