package com.pg.hcamera.imagefilter.filter;

import android.graphics.Bitmap;

/**
 * Maps each colour through a lookup table image, blended by the intensity.
 */
public class GPUImageLookupFilter extends GPUImageFilter {
    private Bitmap mBitmap;

    public void setBitmap(Bitmap bitmap) {
        mBitmap = bitmap;
    }

    public Bitmap getBitmap() {
        return mBitmap;
    }

    @Override
    public boolean isSupportIntensity() {
        return true;
    }
}
