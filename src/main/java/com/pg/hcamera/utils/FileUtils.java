package com.pg.hcamera.utils;

import java.io.File;

public class FileUtils {

    public static File getFile(String path) {
        return new File(path);
    }

    /**
     * Creates the folder and any missing parents; true if it exists afterwards.
     */
    public static boolean createDirectory(String path) {
        File dir = new File(path);
        return dir.isDirectory() || dir.mkdirs();
    }
}
