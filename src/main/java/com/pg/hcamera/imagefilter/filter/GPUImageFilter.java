package com.pg.hcamera.imagefilter.filter;

import com.pg.hcamera.imagefilter.util.Rotation;

/**
 * A filter's settings: its intensity, rotation and flips. The GL renderer that draws the filters
 * is not part of this tree; these classes only hold what it would read.
 */
public class GPUImageFilter {
    private float mIntensity = 1.0f;
    private Rotation mRotation = Rotation.NORMAL;
    private boolean mFlipHorizontal;
    private boolean mFlipVertical;

    public void setIntensity(float intensity) {
        mIntensity = intensity;
    }

    public float getIntensity() {
        return mIntensity;
    }

    public boolean isSupportIntensity() {
        return false;
    }

    public void setRotation(Rotation rotation, boolean flipHorizontal, boolean flipVertical) {
        mRotation = rotation;
        mFlipHorizontal = flipHorizontal;
        mFlipVertical = flipVertical;
    }

    public Rotation getRotation() {
        return mRotation;
    }
}
