package com.pg.hcamera.camera;

import android.app.Activity;
import android.content.Intent;

/**
 * The camera screen.
 */
public class MainActivity extends Activity {

    /**
     * func names the camera function to open with.
     */
    public static void startCameraWithFilter(Activity activity, String func) {
        Intent intent = new Intent(activity, MainActivity.class);
        intent.putExtra("com.pg.hcamera.extra.FUNCTION", func);
        activity.startActivity(intent);
    }
}
