package com.pg.hcamera.image;

import android.app.Activity;

/**
 * Shows the picture in the intent's data.
 */
public class PictureViewActivity extends Activity {
}
