package com.pg.hcamera.imagefilter.plugins.future;

import com.pg.hcamera.imagefilter.filter.GPUImageFilter;

/** A plugin's own two-input filter, rotated with the plugin's Rotation. */
public class GPUImageTwoInputFilter extends GPUImageFilter {
    public Rotation pluginRotation;

    public void setRotation(Rotation rotation, boolean flipHorizontal, boolean flipVertical) {
        pluginRotation = rotation;
    }
}
