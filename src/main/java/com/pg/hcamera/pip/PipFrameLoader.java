/*
 * Builds the list of frames from the store's pip frame items. Built-in items take their asset
 * paths, scene size and frame rectangle from PipFrameRegistry. Other items are read from a package
 * file on disk through ApkResourceLoader. A store entry goes first unless the store is hidden.
 */
package com.pg.hcamera.pip;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.Rect;
import android.text.TextUtils;

import com.pg.hcamera.filterstore.data.StoreDataManager;
import com.pg.hcamera.filterstore.model.StoreItem;
import com.pg.hcamera.image.filter.ApkResourceLoader;
import com.pg.hcamera.pip.view.frame.model.PipFrame;
import com.pg.hcamera.utils.AppConfigUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class PipFrameLoader {
	/**
	 * Returns null unless the path names an existing regular file whose resources load. The icon
	 * is then the icon.jpg asset of that package.
	 */
	public static Bitmap loadIconBitmap(Context context, String filePath, String packageName) {
		Bitmap iconBitmap = null;
		
		if (!TextUtils.isEmpty(filePath)) {
			File f = new File(filePath);
			if (f.isFile()) {
				Resources res = ApkResourceLoader.loadResources(context, filePath);
				if (res != null) {
					iconBitmap = AssetBitmapLoader.loadAssetBitmap(res, "icon.jpg");
				}
			}
		}
		
		return iconBitmap;
	}
	
	public static PipFrame loadFrame(Context context, String packageName, String name, String filePath) {
		PipFrame frame = null;
		
		if (!TextUtils.isEmpty(filePath)) {
			File f = new File(filePath);
			if (f.isFile()) {
				Resources res = ApkResourceLoader.loadResources(context, filePath);
				if (res != null) {
					// The scene size and frame rectangle come from integer-array resources named
					// sceneSize and frameRect in the given package.
					int sceneSizeId = res.getIdentifier("sceneSize", "array", packageName);
					int frameRectId = res.getIdentifier("frameRect", "array", packageName);
					
					int[] sceneSize = res.getIntArray(sceneSizeId);
					int[] frameRect = res.getIntArray(frameRectId);
					
					// Only a two-element size and a four-element left, top, right, bottom
					// rectangle produce a frame. Any other lengths leave the result null.
					if (sceneSize.length == 2 && frameRect.length == 4) {
						frame = PipFrame.create(
								res, packageName, name, "icon.jpg", "frame.png", 
								new Point(sceneSize[0], sceneSize[1]), 
								new Rect(frameRect[0], frameRect[1], frameRect[2], frameRect[3]),
								"mask.png");
					}
				}
			}
		}
		
		return frame;
	}
	
	public static List loadAllFrames(Context context) {
		List result = new ArrayList();
		for (StoreItem item : (ArrayList<StoreItem>) StoreDataManager.getInstance().getPipFrameItems()) {
			// Built-in frames load from the app's own resources. A package missing from the
			// registry maps gets null for every value.
			if (item.getType() == StoreItem.TYPE_BUILT_IN) {
				String packageName = item.getPackageName();
				result.add(PipFrame.create(
						context.getResources(), packageName, item.getName(),
						(String) PipFrameRegistry.iconPaths.get(packageName),
						(String) PipFrameRegistry.framePaths.get(packageName),
						(Point) PipFrameRegistry.sceneSizes.get(packageName),
						(Rect) PipFrameRegistry.frameRects.get(packageName),
						(String) PipFrameRegistry.maskPaths.get(packageName)));
			} else {
				PipFrame frame = loadFrame(context, item.getPackageName(), item.getName(), item.getFilePath());
				if (frame != null) {
					result.add(frame);
				}
			}
		}
		
		// Inserted at index 0 so the store entry comes before every frame. It has no icon, image,
		// size, rectangle or mask.
		if (!AppConfigUtils.isStoreHidden()) {
			result.add(0, PipFrame.create(
					PipAppContext.getContext().getResources(), "com.pg.hcamera.pipframe.store", "store",
					"", "", null, null, ""));
		}
		
		return result;
	}
}
