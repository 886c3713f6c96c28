package com.pg.hcamera.utils;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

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

    /**
     * The package names of the plugin files dir/packageName.apk, sorted; none if dir is missing.
     */
    public static List<String> listPackageFiles(File dir) {
        List<String> packageNames = new ArrayList<String>();
        File[] files = dir.listFiles();
        if (files != null) {
            Arrays.sort(files);
            for (File file : files) {
                String fileName = file.getName();
                if (file.isFile() && fileName.endsWith(".apk")) {
                    packageNames.add(fileName.substring(0, fileName.length() - ".apk".length()));
                }
            }
        }
        return packageNames;
    }
}
