package com.pg.hcamera.imagefilter.plugins.lori;

import com.pg.hcamera.imagefilter.filter.GPUImageFilter;

/** Test plugin, lori shape: its intensity lives in the filters of its base. */
public class PluginFilter extends FilterGroup {

    public static class PostProcessFilter extends GPUImageFilter {
        float mIntensity = 0.6f;
    }
}
