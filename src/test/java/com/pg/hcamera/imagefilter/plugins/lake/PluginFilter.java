package com.pg.hcamera.imagefilter.plugins.lake;

import com.pg.hcamera.imagefilter.filter.GPUImageFilter;

/** Test plugin, intensity shape: mIntentsity one superclass up. */
public class PluginFilter extends IntensityFilter {
}

class IntensityFilter extends GPUImageFilter {
    private float mIntentsity = 1.0f;
}
