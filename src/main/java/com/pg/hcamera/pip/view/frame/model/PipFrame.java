package com.pg.hcamera.pip.view.frame.model;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.Rect;

import com.pg.hcamera.pip.AssetBitmapLoader;

/**
 * A picture-in-picture frame: its icon, the frame picture drawn over the scene, the mask of the
 * window the camera shows through, the scene's size and the window's place in it.
 */
public class PipFrame {
    private String packageName;
    private String name;
    private Point sceneSize;
    private Rect frameRect;
    private Bitmap icon;
    private Bitmap frame;
    private Bitmap mask;

    /**
     * The three pictures are read from the assets of res; an empty path leaves that one null.
     */
    public static PipFrame create(Resources res, String packageName, String name, String iconPath,
            String framePath, Point sceneSize, Rect frameRect, String maskPath) {
        PipFrame pipFrame = new PipFrame();
        pipFrame.packageName = packageName;
        pipFrame.name = name;
        pipFrame.sceneSize = sceneSize;
        pipFrame.frameRect = frameRect;
        pipFrame.icon = AssetBitmapLoader.loadAssetBitmap(res, iconPath);
        pipFrame.frame = AssetBitmapLoader.loadAssetBitmapUnscaled(res, framePath);
        pipFrame.mask = AssetBitmapLoader.loadAssetAlphaMask(res, maskPath);
        return pipFrame;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getName() {
        return name;
    }

    public Point getSceneSize() {
        return sceneSize;
    }

    public Rect getFrameRect() {
        return frameRect;
    }

    public Bitmap getIcon() {
        return icon;
    }

    public Bitmap getFrame() {
        return frame;
    }

    public Bitmap getMask() {
        return mask;
    }
}
