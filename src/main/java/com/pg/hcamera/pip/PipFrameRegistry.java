/*
 * Holds fixed data for the built-in frames in two forms: parallel arrays indexed alike, and maps
 * keyed by package name. The maps give icon URLs, asset paths, scene sizes and frame rectangles.
 * PipFrameLoader reads the path, size and rectangle maps for built-in store items. isKnownPackage
 * tests membership in the package name array.
 */
package com.pg.hcamera.pip;

import android.graphics.Point;
import android.graphics.Rect;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

public class PipFrameRegistry {
	/**
	 * Index i of packageNames, packageIds, resourceNames and displayNames describes the same
	 * frame, so all four arrays must keep their five entries in the same order.
	 */
	public static final String[] packageNames = new String[] {
		"com.pg.hcamera.pipframe.classicii",
		"com.pg.hcamera.pipframe.classici",
		"com.pg.hcamera.pipframe.square",
		"com.pg.hcamera.pipframe.frame",
		"com.pg.hcamera.pipframe.smartball",
	};
	
	public static final int[] packageIds = new int[] {
		102097554, //classicii,
		102097553, //classici,
		102094863, //square,
		102094854, //frame
		102096169, //smartball
	};

	public static final String[] resourceNames = new String[] {
		"pip_classicii", "pip_classici", "pip_square", "pip_frame", "pip_smartball"
	};
	
	public static final String[] displayNames = new String[] {
		"Classic II", "Classic I", "Square", "Frame", "Smart Ball"
	};
	
	/**
	 * Keyed by package name, with one remote icon URL for each of the five built-in frames.
	 */
	public static final HashMap iconUrls = new HashMap();
	
	static {
		iconUrls.put("com.pg.hcamera.pipframe.classici",    "http://files.example/soft/repository/10/icon/20160805/jzX0Lc9S.jpg");
		iconUrls.put("com.pg.hcamera.pipframe.classicii",   "http://files.example/soft/repository/10/icon/20160805/bA3u3tIn.jpg");
		iconUrls.put("com.pg.hcamera.pipframe.smartball",   "http://files.example/soft/repository/10/icon/20160728/DXrygoPp.jpg");
		iconUrls.put("com.pg.hcamera.pipframe.frame",       "http://files.example/soft/repository/10/icon/20160701/mXFKs7qR.jpg");
		iconUrls.put("com.pg.hcamera.pipframe.square",      "http://files.example/soft/repository/10/icon/20160701/p5vFHHa8.jpg");
	}
	
	public static final int[] emptyIntArray = new int[0];
	
	/**
	 * Holds asset-relative paths that are passed to PipFrame.create for built-in frames. The frame
	 * and mask maps below use the same five keys.
	 */
	public static final Map iconPaths = new HashMap();
	static {
		iconPaths.put("com.pg.hcamera.pipframe.classici", "pipFrame/classici_icon.jpg");
		iconPaths.put("com.pg.hcamera.pipframe.classicii", "pipFrame/classicii_icon.jpg");
		iconPaths.put("com.pg.hcamera.pipframe.frame", "pipFrame/frame_icon.jpg");
		iconPaths.put("com.pg.hcamera.pipframe.square", "pipFrame/square_icon.jpg");
		iconPaths.put("com.pg.hcamera.pipframe.smartball", "pipFrame/smartball_icon.jpg");
	}
	
	public static final Map framePaths = new HashMap();
	static {
		framePaths.put("com.pg.hcamera.pipframe.classici", "pipFrame/classici_frame.png");
		framePaths.put("com.pg.hcamera.pipframe.classicii", "pipFrame/classicii_frame.png");
		framePaths.put("com.pg.hcamera.pipframe.frame", "pipFrame/frame_frame.png");
		framePaths.put("com.pg.hcamera.pipframe.square", "pipFrame/square_frame.png");
		framePaths.put("com.pg.hcamera.pipframe.smartball", "pipFrame/smartball_frame.png");
	}
	
	public static final Map maskPaths = new HashMap();
	static {
		maskPaths.put("com.pg.hcamera.pipframe.classici", "pipFrame/classici_mask.png");
		maskPaths.put("com.pg.hcamera.pipframe.classicii", "pipFrame/classicii_mask.png");
		maskPaths.put("com.pg.hcamera.pipframe.frame", "pipFrame/frame_mask.png");
		maskPaths.put("com.pg.hcamera.pipframe.square", "pipFrame/square_mask.png");
		maskPaths.put("com.pg.hcamera.pipframe.smartball", "pipFrame/smartball_mask.png");
	}
	
	public static final Map sceneSizes = new HashMap();
	static {
		// Every built-in frame uses a 1080 by 1080 scene, and every rectangle in frameRects lies
		// inside this square.
		sceneSizes.put("com.pg.hcamera.pipframe.classici", new Point(1080, 1080));
		sceneSizes.put("com.pg.hcamera.pipframe.classicii", new Point(1080, 1080));
		sceneSizes.put("com.pg.hcamera.pipframe.frame", new Point(1080, 1080));
		sceneSizes.put("com.pg.hcamera.pipframe.square", new Point(1080, 1080));
		sceneSizes.put("com.pg.hcamera.pipframe.smartball", new Point(1080, 1080));
	}
	
	public static final Map frameRects = new HashMap();
	static {
		// Rect takes left, top, right, bottom. So classici spans 1080 by 802 with 139 pixels above
		// and below, and classicii is the same box turned, 802 by 1080.
		frameRects.put("com.pg.hcamera.pipframe.classici", new Rect(0, 139, 1080, 941));
		frameRects.put("com.pg.hcamera.pipframe.classicii", new Rect(139, 0, 941, 1080));
		frameRects.put("com.pg.hcamera.pipframe.frame", new Rect(161, 95, 956, 960));
		// square is 717 by 717, with a margin of 183 at the top and left and 180 at the bottom and
		// right.
		frameRects.put("com.pg.hcamera.pipframe.square", new Rect(183, 183, 900, 900));
		frameRects.put("com.pg.hcamera.pipframe.smartball", new Rect(139, 107, 963, 931));
	}
	
	/**
	 * Scans packageNames in order. A null or empty name returns false, and a match must be exact
	 * and case-sensitive.
	 */
	public static boolean isKnownPackage(String packageName) {
		boolean result = false;
		
		if (!TextUtils.isEmpty(packageName)) {
			for (String p : packageNames) {
				if (p.equals(packageName)) {
					result = true;
					break;
				}
			}
		}
		
		return result;
	}
}
