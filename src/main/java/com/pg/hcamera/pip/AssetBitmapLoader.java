/*
 * Decodes an image stored in the assets of a given Resources object in one of three forms: as
 * stored, unscaled ARGB_8888, or alpha-only. Each method returns null if the Resources is null,
 * the name is null or empty, or opening or decoding throws. The stream is closed on every path
 * that opened it.
 */
package com.pg.hcamera.pip;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import java.io.IOException;
import java.io.InputStream;

public class AssetBitmapLoader {

	public static Bitmap loadAssetBitmap(Resources res, String name) {
		Bitmap bitmap = null;

		if (res == null || TextUtils.isEmpty(name)) {
			return bitmap;
		}

		InputStream is = null;
		try {
			is = res.getAssets().open(name);
			bitmap = BitmapFactory.decodeStream(is);
		} catch (Throwable e) {
			e.printStackTrace();
		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

		return bitmap;
	}
	
	public static Bitmap loadAssetBitmapUnscaled(Resources res, String name) {
		Bitmap bitmap = null;

		if (res == null || TextUtils.isEmpty(name)) {
			return bitmap;
		}
		
		// With inScaled off, the pixel size is kept as stored rather than adjusted for screen
		// density. ARGB_8888 asks for four bytes per pixel.
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inScaled = false;
		opts.inPreferredConfig = Bitmap.Config.ARGB_8888;

		InputStream is = null;
		try {
			is = res.getAssets().open(name);
			bitmap = BitmapFactory.decodeStream(is, null, opts);
		} catch (Throwable e) {
			e.printStackTrace();
		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

		return bitmap;
	}
	
	public static Bitmap loadAssetAlphaMask(Resources res, String name) {
		Bitmap bitmap = null;

		if (res == null || TextUtils.isEmpty(name)) {
			return bitmap;
		}

		InputStream is = null;
		try {
			is = res.getAssets().open(name);
			// If decoding yields null, the next call throws and the catch returns null. Otherwise
			// the source is recycled once its alpha channel has been copied out.
			Bitmap source = BitmapFactory.decodeStream(is);
			bitmap = source.extractAlpha();
			source.recycle();
		} catch (Throwable e) {
			e.printStackTrace();
		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

		return bitmap;
	}
}
