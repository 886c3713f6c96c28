package com.pg.hcamera.imagefilter.filter;

import java.util.ArrayList;
import java.util.List;

/**
 * Filters applied one after another.
 */
public class GPUImageFilterGroup extends GPUImageFilter {
    private final List<GPUImageFilter> mFilters = new ArrayList<GPUImageFilter>();

    public void addFilter(GPUImageFilter filter) {
        mFilters.add(filter);
    }

    /**
     * The filters in order, with nested groups replaced by their own merged filters.
     */
    public List<GPUImageFilter> getMergedFilters() {
        List<GPUImageFilter> merged = new ArrayList<GPUImageFilter>();
        for (GPUImageFilter filter : mFilters) {
            if (filter instanceof GPUImageFilterGroup) {
                merged.addAll(((GPUImageFilterGroup) filter).getMergedFilters());
            } else {
                merged.add(filter);
            }
        }
        return merged;
    }
}
