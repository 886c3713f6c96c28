package com.pg.hcamera.imagefilter.plugins.sweet;

import com.pg.hcamera.imagefilter.filter.GPUImageFilter;

/** Test plugin, advanced shape: mIntentsity on the plugin class itself. */
public class PluginFilter extends GPUImageFilter {
    private float mIntentsity = 1.0f;
}
