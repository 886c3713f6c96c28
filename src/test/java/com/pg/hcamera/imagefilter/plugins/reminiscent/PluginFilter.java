package com.pg.hcamera.imagefilter.plugins.reminiscent;

import com.pg.hcamera.imagefilter.filter.GPUImageFilter;

/** Test plugin, reminiscent shape: mIntentsity two superclasses up. */
public class PluginFilter extends ToneFilter {
}

class ToneFilter extends BaseFilter {
}

class BaseFilter extends GPUImageFilter {
    private float mIntentsity = 1.0f;
}
