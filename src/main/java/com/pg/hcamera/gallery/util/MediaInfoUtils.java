package com.pg.hcamera.gallery.util;

import android.webkit.MimeTypeMap;

import java.io.File;
import java.util.Locale;

public class MediaInfoUtils {

    public static class MediaInfo {
        public String path;
    }

    /**
     * Null if there is no file at the path.
     */
    public static MediaInfo getMediaInfo(String path) {
        if (path == null || !new File(path).isFile()) {
            return null;
        }
        MediaInfo info = new MediaInfo();
        info.path = path;
        return info;
    }

    /**
     * True for an image or video file, judged by its extension.
     */
    public static boolean isValidMedia(String path) {
        int dot = path == null ? -1 : path.lastIndexOf('.');
        if (dot < 0) {
            return false;
        }
        String mimeType = MimeTypeMap.getSingleton()
                .getMimeTypeFromExtension(path.substring(dot + 1).toLowerCase(Locale.US));
        return mimeType != null && (mimeType.startsWith("image/") || mimeType.startsWith("video/"));
    }
}
