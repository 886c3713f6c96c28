package com.pg.hcamera.imagefilter.plugins.future;

/** Test plugin, two-input shape. */
public class PluginFilter extends GPUImageTwoInputFilter {
}
