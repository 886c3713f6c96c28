package com.pg.hcamera.gallery.common;

import android.app.Activity;

/**
 * The in-app gallery; the intent's action picks its mode.
 */
public class GalleryActivity extends Activity {

    /**
     * Told each time a media file has been written.
     */
    public interface FileSavedListener {
        void onFileSaved();
    }
}
