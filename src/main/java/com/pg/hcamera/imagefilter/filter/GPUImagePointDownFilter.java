package com.pg.hcamera.imagefilter.filter;

/**
 * Snow's falling points.
 */
public class GPUImagePointDownFilter extends GPUImageFilter {
}
