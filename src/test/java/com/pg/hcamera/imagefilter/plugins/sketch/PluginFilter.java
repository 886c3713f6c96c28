package com.pg.hcamera.imagefilter.plugins.sketch;

import com.pg.hcamera.imagefilter.filter.GPUImageFilter;

/** Test plugin, sketch shape: its intensity is a line size. */
public class PluginFilter extends GPUImageFilter {
    private float mLineSize = 1.0f;

    private void setLineSize(float lineSize) {
        mLineSize = lineSize;
    }
}
