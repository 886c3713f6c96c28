package com.pg.hcamera.imagefilter.plugins.lori;

import com.pg.hcamera.imagefilter.filter.GPUImageFilter;

import java.util.Arrays;
import java.util.List;

/** The lori plugin's base: a lookup filter, then a post-process filter. */
public class FilterGroup extends GPUImageFilter {
    private final List<GPUImageFilter> filters =
            Arrays.asList(new GPUImageLookupFilter(), new PluginFilter.PostProcessFilter());

    public List<GPUImageFilter> getFilters() {
        return filters;
    }
}

class GPUImageLookupFilter extends GPUImageFilter {
    float mIntentsity = 1.0f;
}
