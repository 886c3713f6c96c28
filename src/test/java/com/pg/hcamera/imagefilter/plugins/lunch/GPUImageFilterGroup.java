/*
 * Keeps child filters in a package-visible list that subclasses fill in their constructors;
 * getMergedFilters returns that same live list.
 */
package com.pg.hcamera.imagefilter.plugins.lunch;

import com.pg.hcamera.imagefilter.filter.GPUImageFilter;

import java.util.ArrayList;
import java.util.List;

/** A plugin's own filter group. */
public class GPUImageFilterGroup extends GPUImageFilter {
    final List<GPUImageFilter> filters = new ArrayList<GPUImageFilter>();

    public List<GPUImageFilter> getMergedFilters() {
        return filters;
    }
}
