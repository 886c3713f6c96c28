/*
 * Animates a view's rotation property between two angles in degrees over 200 milliseconds,
 * starting at once.
 */
package com.pg.hcamera.utils;

import android.animation.ObjectAnimator;
import android.view.View;

public class ViewRotator {
    public static void rotate(View view, float from,float to){
        ObjectAnimator rotatedAnimator = ObjectAnimator.ofFloat(view,"rotation",from,to);
        rotatedAnimator.setDuration(200);
        rotatedAnimator.start();
    }

}
