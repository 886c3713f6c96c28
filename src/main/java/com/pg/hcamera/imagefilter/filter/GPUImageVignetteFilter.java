package com.pg.hcamera.imagefilter.filter;

import android.graphics.PointF;

/**
 * Darkens towards the edges: from start to end (as fractions of the distance from the centre)
 * the picture fades into the colour.
 */
public class GPUImageVignetteFilter extends GPUImageFilter {
    private final PointF mCenter;
    private final float[] mColor;
    private final float mStart;
    private final float mEnd;

    public GPUImageVignetteFilter(PointF center, float[] color, float start, float end) {
        mCenter = center;
        mColor = color;
        mStart = start;
        mEnd = end;
    }
}
