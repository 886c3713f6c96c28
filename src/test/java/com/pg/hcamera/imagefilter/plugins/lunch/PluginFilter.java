package com.pg.hcamera.imagefilter.plugins.lunch;

/** Test plugin, plugin-group shape: two two-input filters. */
public class PluginFilter extends GPUImageFilterGroup {

    public PluginFilter() {
        filters.add(new com.pg.hcamera.imagefilter.plugins.future.PluginFilter());
        filters.add(new com.pg.hcamera.imagefilter.plugins.future.PluginFilter());
    }
}
