package com.pg.hcamera.pip.activity.pip;

import android.app.Activity;
import android.content.Intent;

/**
 * The picture-in-picture camera screen.
 */
public class PipRealTimeCameraActivity extends Activity {

    /**
     * Opens the camera with the PIP frame of the given package.
     */
    public static void startWithPipPackName(Activity activity, String pipPackName) {
        Intent intent = new Intent(activity, PipRealTimeCameraActivity.class);
        intent.putExtra("com.pg.hcamera.extra.PACKAGE_NAME", pipPackName);
        activity.startActivity(intent);
    }
}
