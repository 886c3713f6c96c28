/*
 * Packs files and directory trees into a zip archive and extracts archives into an existing
 * directory. zipFiles walks each given path, recursing through zipDirectory, and writes each
 * regular file with zipFile under a name relative to that path's parent. unzipFile opens an
 * archive and hands it to unzipStream, which checks each entry with resolveEntry before writing
 * it. In both directions the optional listener gets onFileSaved after each written file that
 * MediaInfoUtils reports as valid media, and zipFiles and unzipFile turn any Throwable into false.
 */
package com.pg.hcamera.utils;

import android.text.TextUtils;

import com.pg.hcamera.gallery.common.GalleryActivity;
import com.pg.hcamera.gallery.util.MediaInfoUtils;
import com.pg.hcamera.gallery.util.MediaInfoUtils.MediaInfo;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

public class ZipUtils {
    private static String charset = "UTF-8";

    /**
     * Replaces any existing target file. Paths that do not exist are skipped silently. Any
     * Throwable makes this return false and removes the partial archive.
     */
    public static boolean zipFiles(String path[], String targetFilePath, GalleryActivity.FileSavedListener listener, String comment) {
        boolean success = false;
        FileOutputStream fos = null;
        try {
            File zipFile = new File(targetFilePath);
            if (zipFile.exists()) {
                zipFile.delete();
            }
            fos = new FileOutputStream(targetFilePath);
            BufferedOutputStream bos = new BufferedOutputStream(fos);
            ZipOutputStream zos = new ZipOutputStream(bos);
            for (String filePath : path) {
                File file = new File(filePath);
                if (file != null && file.exists()) {
                    // Each top-level path keeps its own name in the archive: for /sdcard/a/pics
                    // the base is /sdcard/a, so /sdcard/a/pics/x.jpg becomes the entry pics/x.jpg.
                    String baseDir = file.getParent();
                    if (file.isDirectory()) {
                        zipDirectory(file, baseDir, zos, listener);
                    } else {
                        zipFile(file, baseDir, zos, listener);
                    }
                }
            }
            zos.closeEntry();
            // The archive comment has to be set before close, which writes it into the archive's
            // end record.
            if (!TextUtils.isEmpty(comment))
                zos.setComment(comment);
            zos.close();
            bos.close();
            success = true;
        } catch (Throwable e) {
            e.printStackTrace();
        } finally {
            // On failure the streams wrapping fos may still be open, so fos is closed directly
            // before the partial archive is deleted; on success they were already closed above.
            if (!success && fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                }
                new File(targetFilePath).delete();
            }
        }
        return success;
    }

    /**
     * baseDir stays the top-level parent through the recursion, so nested files keep their full
     * relative path. Empty directories add no entry, and a directory that listFiles cannot read
     * yields null, making zipFiles return false.
     */
    private static void zipDirectory(File file, String baseDir, ZipOutputStream zos, GalleryActivity.FileSavedListener listener) throws Exception {
        File fileList[] = file.listFiles();
        for (int i = 0, len = fileList.length; i < len; i++) {
            if (fileList[i].isDirectory()) {
                zipDirectory(fileList[i], baseDir, zos, listener);
            } else {
                zipFile(fileList[i], baseDir, zos, listener);
            }
        }
    }

    private static void zipFile(File file, String baseDir, ZipOutputStream zos, GalleryActivity.FileSavedListener listener) throws Exception {
        byte[] buffer = new byte[4096];
        // Drops baseDir and its separator: with baseDir /sdcard/a (9 characters),
        // /sdcard/a/pics/x.jpg yields substring(10), which is pics/x.jpg.
        String pathName = file.getPath().substring(baseDir.length() + 1);
        FileInputStream inputStream = new FileInputStream(file);
        BufferedInputStream bis = new BufferedInputStream(inputStream);
        try {
            zos.putNextEntry(new ZipEntry(pathName));
            int read = 0;
            while ((read = bis.read(buffer)) > 0) {
                zos.write(buffer, 0, read);
            }
        } finally {
            bis.close();
        }
        if (null != listener) {
            MediaInfo mediaInfo = MediaInfoUtils.getMediaInfo(file.getAbsolutePath());
            if (null != mediaInfo && MediaInfoUtils.isValidMedia(mediaInfo.path)) {
                listener.onFileSaved();
            }
        }
    }

    /**
     * Returns false without reading the archive when targetDir does not exist. Any Throwable
     * during extraction also yields false, and entries already written stay on disk.
     */
    public static boolean unzipFile(String srcZipFile, String targetDir, GalleryActivity.FileSavedListener listener){
        boolean success = false;
        File desDir = FileUtils.getFile(targetDir);
        if(!desDir.exists()){
            success = false;
        }else{
            FileInputStream zipIn = null;
            try {
                zipIn = new FileInputStream(srcZipFile);
                unzipStream(zipIn,targetDir,listener);
                success = true;
            } catch (Throwable e) {
                e.printStackTrace();
            } finally {
                try {
                    if (zipIn != null) {
                        zipIn.close();
                    }
                } catch (IOException e) {
                }
            }
        }
        return success;
    }

    /**
     * The caller owns inputStream: it is closed together with the zip stream only after the last
     * entry, and an exception leaves closing to the caller, as unzipFile does.
     */
    public static void unzipStream(InputStream inputStream, String targetDir, GalleryActivity.FileSavedListener listener) throws Exception {
        ZipInputStream zipInputStream = new ZipInputStream(inputStream);
        ZipEntry zipEntry = null;
        while ((zipEntry = zipInputStream.getNextEntry()) != null) {
            String entryName = zipEntry.getName();
            if (zipEntry.isDirectory()) {
                // Directory entry names end in a slash, which is cut off here: a/b/ becomes a/b.
                String name = entryName.substring(0, entryName.length() - 1);
                // Called only for its check; the returned File is not needed because
                // createDirectory builds the same path.
                resolveEntry(targetDir, name);
                FileUtils.createDirectory(targetDir + File.separator +name);
            } else {
                File entryFile = resolveEntry(targetDir, entryName);
                if(!entryFile.exists()){
                    File parentFile = entryFile.getParentFile();
                    if(!parentFile.exists()){
                        parentFile.mkdirs();
                    }
                    entryFile.createNewFile();
                }
                FileOutputStream fileOut = new FileOutputStream(entryFile);
                boolean written = false;
                try {
                    int len = 0;
                    byte[] buffer = new byte[1024];
                    // ZipInputStream.read returns -1 at the end of the current entry, so this loop
                    // copies exactly one entry's bytes.
                    while ((len = zipInputStream.read(buffer)) > 0) {
                        fileOut.write(buffer, 0, len);
                        fileOut.flush();
                    }
                    written = true;
                } finally {
                    // An entry that cannot be read in full leaves no partial file.
                    fileOut.close();
                    if (!written) {
                        entryFile.delete();
                    }
                }
                if(null != listener) {
                    MediaInfo mediaInfo = MediaInfoUtils.getMediaInfo(entryFile.getAbsolutePath());
                    if(null != mediaInfo && MediaInfoUtils.isValidMedia(mediaInfo.path)) {
                        listener.onFileSaved();
                    }
                }
            }
        }
        zipInputStream.close();
    }

    /**
     * Compares canonical paths, so dot-dot segments and symbolic links are resolved first: with
     * targetDir /data/x, the entry ../y resolves to /data/y and throws. The trailing separator in
     * basePrefix stops a sibling such as /data/xy from passing as inside /data/x.
     */
    private static File resolveEntry(String targetDir, String entryName) throws IOException {
        String basePath = new File(targetDir + File.separator).getCanonicalPath();
        File entryFile = new File(targetDir + File.separator + entryName);
        String entryPath = entryFile.getCanonicalPath();
        String basePrefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
        if (!entryPath.equals(basePath) && !entryPath.startsWith(basePrefix)) {
            throw new IOException("Zip entry is outside of the target dir: " + entryName);
        }
        return entryFile;
    }
}
