/*
 * Runs ZipUtils against files in a per-test temporary folder. Archives come either from zipFiles
 * over real files or from zipOf, which builds them in memory. The saved counter is passed as the
 * listener to both zipping and unzipping, so in the first test its value accumulates across the
 * two calls.
 */
package com.pg.hcamera.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

@RunWith(RobolectricTestRunner.class)
public class ZipUtilsTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Counts listener calls; because zip and unzip share it, later checks expect the running
     * total.
     */
    private final AtomicInteger saved = new AtomicInteger();

    private File write(String path, String text) throws IOException {
        File file = new File(tmp.getRoot(), path);
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), text.getBytes("UTF-8"));
        return file;
    }

    /**
     * Each entry's content is its own name, so "a.txt" holds the bytes of "a.txt"; a name ending
     * in / becomes a folder entry.
     */
    private static byte[] zipOf(String... entries) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zos = new ZipOutputStream(bytes)) {
            for (String entry : entries) {
                zos.putNextEntry(new ZipEntry(entry));
                zos.write(entry.getBytes("UTF-8"));
            }
        }
        return bytes.toByteArray();
    }

    @Test
    public void filesAndFoldersZipAndUnzipWithCommentAndAListenerCallPerMediaFile() throws Exception {
        File photo = write("in/a.jpg", "photo");
        write("in/docs/b.txt", "text");
        write("in/docs/sub/c.mp4", "video");
        String zip = new File(tmp.getRoot(), "out.zip").getPath();
        // A folder is stored under its own name with its contents, which gives docs/sub/c.mp4; the
        // missing path does not make the call fail.
        String[] paths = {photo.getPath(), new File(tmp.getRoot(), "in/docs").getPath(), "/no/such/file"};

        assertTrue(ZipUtils.zipFiles(paths, zip, saved::incrementAndGet, "made by test"));
        // Two calls, for the jpg and the mp4 and none for the txt, so the listener fires only for
        // media files.
        assertEquals(2, saved.get());
        try (ZipFile zipFile = new ZipFile(zip)) {
            assertEquals("made by test", zipFile.getComment());
            assertTrue(zipFile.getEntry("docs/sub/c.mp4") != null);
        }

        File out = tmp.newFolder("out");
        assertTrue(ZipUtils.unzipFile(zip, out.getPath(), saved::incrementAndGet));
        // Unzipping the same files adds two more calls, giving 4 in total.
        assertEquals(4, saved.get());
        // a.jpg lands at the top of out because only the file name, not its source folders, went
        // into the archive.
        assertEquals("photo", new String(Files.readAllBytes(new File(out, "a.jpg").toPath()), "UTF-8"));
        assertEquals("text", new String(Files.readAllBytes(new File(out, "docs/b.txt").toPath()), "UTF-8"));
    }

    @Test
    public void folderEntriesAreCreated() throws Exception {
        File out = tmp.newFolder("out");
        // A null listener is accepted, and the entry d/e/ is created as a folder together with its
        // parent.
        ZipUtils.unzipStream(new ByteArrayInputStream(zipOf("d/e/")), out.getPath(), null);
        assertTrue(new File(out, "d/e").isDirectory());
    }

    @Test
    public void entryOutsideTheTargetStopsTheExtraction() throws Exception {
        File out = tmp.newFolder("out");
        // Both a file entry and a folder entry that climb out with ../ make unzipStream throw
        // IOException.
        for (String entry : new String[] {"../evil.txt", "../evil/"}) {
            try {
                ZipUtils.unzipStream(new ByteArrayInputStream(zipOf(entry, "after.txt")), out.getPath(), null);
                fail(entry);
            } catch (IOException expected) {
            }
        }
        assertFalse(new File(tmp.getRoot(), "evil.txt").exists());
        assertFalse(new File(tmp.getRoot(), "evil").exists());
        // Extraction stops at the bad entry: nothing is written outside out, and after.txt, which
        // follows it, is not written either.
        assertFalse(new File(out, "after.txt").exists());

        File zip = new File(tmp.getRoot(), "evil.zip");
        Files.write(zip.toPath(), zipOf("../evil.txt"));
        // unzipFile reports the same case by returning false instead of throwing.
        assertFalse(ZipUtils.unzipFile(zip.getPath(), out.getPath(), null));
    }

    @Test
    public void missingTargetFolderGivesFalse() throws Exception {
        File zip = new File(tmp.getRoot(), "ok.zip");
        Files.write(zip.toPath(), zipOf("a.txt"));
        // A target folder that does not exist also gives false.
        assertFalse(ZipUtils.unzipFile(zip.getPath(), new File(tmp.getRoot(), "none").getPath(), null));
    }
}
