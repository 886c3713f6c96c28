package com.pg.hcamera.image.filter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.pg.hcamera.imagefilter.filter.GPUImageFilter;
import com.pg.hcamera.log.Logger;
import com.pg.hcamera.pip.PipFrameLoader;

import dalvik.system.DexClassLoader;

public class FilterPluginLoader {

    /**
     * The plugin's icon.jpg, or null if the plugin file has none.
     */
    public static Drawable loadIcon(Context context, String path, String packageName) {
        Bitmap icon = PipFrameLoader.loadIconBitmap(context, path, packageName);
        return icon == null ? null : new BitmapDrawable(context.getResources(), icon);
    }

    /**
     * The plugin's packageName.PluginFilter, loaded from its file with the app's class loader as
     * parent, so that it shares the app's filter classes. Null on any failure.
     */
    public static GPUImageFilter loadFilter(Context context, String path, String packageName) {
        GPUImageFilter filter = null;
        try {
            String dexDir = context.getDir("plugin_dex", Context.MODE_PRIVATE).getAbsolutePath();
            ClassLoader loader = new DexClassLoader(path, dexDir, null, context.getClassLoader());
            filter = (GPUImageFilter) loader.loadClass(packageName + ".PluginFilter").newInstance();
        } catch (Throwable e) {
            Logger.logException(FilterPluginLoader.class.getName(), "loadFilter " + packageName, e);
        }
        return filter;
    }
}
