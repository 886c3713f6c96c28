package com.pg.hcamera.imagefilter.filter;

import android.content.Context;

/**
 * The built-in Dawn filter.
 */
public class DawnFilter extends GPUImageFilter {

    public DawnFilter(Context context) {
    }
}
