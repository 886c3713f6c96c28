/*
 * Gives pip code the application object, as an Application or as a Context. It also tests whether
 * a screen is in the small size class, and holds public static flags and a counter that any code
 * can read and change.
 */
package com.pg.hcamera.pip;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;

import com.pg.hcamera.CameraApp;

public class PipAppContext {

	public static boolean isSmallScreen(Context context) {
		// Only the size bits of screenLayout are compared, so the long-screen and layout-direction
		// bits do not change the result.
		return (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_SMALL;
	}

	public static boolean isSmallScreenApp() {
		return (CameraApp.getApplication().getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_SMALL;
	}

	public static Application getApplication() {
		return CameraApp.getApplication();
	}

	public static Context getContext() {
		return CameraApp.getApplication();
	}
	
	public static boolean sFlagD = false;

	public static boolean sFlagC = false;

	public static int sCount = 0;
	
	public static boolean sFlagA = false;
}
