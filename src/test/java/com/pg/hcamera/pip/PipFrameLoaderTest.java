/*
 * Checks how PIP frames are gathered and read. The full list puts a store entry first, then the
 * registry's built-ins, then the APKs found under files/pipframe, and leaves out any APK that
 * fails to load. Single-frame loading, icon loading and the asset bitmap helpers each give null
 * instead of throwing on bad input. The last tests cover the registry's exact package matching and
 * the app context, including screen-size detection under Robolectric's small qualifier.
 */
package com.pg.hcamera.pip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.Rect;

import com.pg.hcamera.pip.view.frame.model.PipFrame;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PipFrameLoaderTest {
    /**
     * Directory of the prebuilt test APKs, supplied as a system property.
     */
    private static final String DIR = System.getProperty("plugin.dir");
    private static final String TEST_PACKAGE = "com.pg.hcamera.pipframe.test";
    private static final String BAD_PACKAGE = "com.pg.hcamera.pipframe.bad";

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void allFramesAreTheStoreTheBuiltInsAndTheDownloadedOnes() throws Exception {
        File dir = new File(context.getFilesDir(), "pipframe");
        dir.mkdirs();
        // Both APKs are named package.apk so the loader finds them; the bad one has the wrong
        // arrays and must be left out of the list.
        Files.copy(Paths.get(DIR, "plugin.apk"), new File(dir, TEST_PACKAGE + ".apk").toPath());
        Files.copy(Paths.get(DIR, "plugin-bad.apk"), new File(dir, BAD_PACKAGE + ".apk").toPath());

        List frames = PipFrameLoader.loadAllFrames(context);
        // 7 = the store entry + 5 registry built-ins + the good downloaded APK; the bad APK is
        // dropped.
        assertEquals(7, frames.size());
        PipFrame store = (PipFrame) frames.get(0);
        assertEquals("com.pg.hcamera.pipframe.store", store.getPackageName());
        // The store entry carries no icon of its own.
        assertNull(store.getIcon());

        for (int i = 0; i < PipFrameRegistry.packageNames.length; i++) {
            PipFrame frame = (PipFrame) frames.get(i + 1);
            String packageName = PipFrameRegistry.packageNames[i];
            assertEquals(packageName, frame.getPackageName());
            assertEquals(PipFrameRegistry.displayNames[i], frame.getName());
            assertEquals(PipFrameRegistry.frameRects.get(packageName), frame.getFrameRect());
            // Every built-in frame has a 1080 by 1080 scene and a single-channel ALPHA_8 mask.
            assertEquals(new Point(1080, 1080), frame.getSceneSize());
            assertNotNull(frame.getIcon());
            assertNotNull(frame.getFrame());
            assertEquals(Bitmap.Config.ALPHA_8, frame.getMask().getConfig());
        }
        assertEquals(TEST_PACKAGE, ((PipFrame) frames.get(6)).getPackageName());
    }

    @Test
    public void frameFileGivesItsSceneRectAndPictures() {
        String apk = DIR + "/plugin.apk";
        PipFrame frame = PipFrameLoader.loadFrame(context, TEST_PACKAGE, "Test", apk);
        // A downloaded frame takes its scene size and frame rect from arrays in the APK, here 1080
        // by 720 and (10, 20, 300, 400).
        assertEquals(new Point(1080, 720), frame.getSceneSize());
        assertEquals(new Rect(10, 20, 300, 400), frame.getFrameRect());
        assertEquals(24, frame.getIcon().getWidth());
        assertEquals(30, frame.getFrame().getWidth());
        // The frame picture is loaded in full colour (ARGB_8888), separately from the mask.
        assertEquals(Bitmap.Config.ARGB_8888, frame.getFrame().getConfig());
        assertEquals(20, frame.getMask().getHeight());

        // Here the path comes before the package, the reverse of the order loadFrame takes.
        assertEquals(12, PipFrameLoader.loadIconBitmap(context, apk, TEST_PACKAGE).getHeight());
    }

    @Test
    public void frameThatIsNoFileOrHasWrongArraysGivesNull() {
        // A directory, an empty path and an APK with wrong arrays all give null.
        assertNull(PipFrameLoader.loadFrame(context, TEST_PACKAGE, "Test", DIR));
        assertNull(PipFrameLoader.loadFrame(context, TEST_PACKAGE, "Test", ""));
        assertNull(PipFrameLoader.loadFrame(context, BAD_PACKAGE, "Bad", DIR + "/plugin-bad.apk"));
        assertNull(PipFrameLoader.loadIconBitmap(context, DIR + "/none.apk", TEST_PACKAGE));
    }

    @Test
    public void assetLoadersGiveNullWithoutResourcesNameOrAsset() {
        Resources res = context.getResources();
        // Null resources, an empty or null name, and a missing asset each give null, for all three
        // loaders.
        assertNull(AssetBitmapLoader.loadAssetBitmap(null, "pipFrame/frame_icon.jpg"));
        assertNull(AssetBitmapLoader.loadAssetBitmapUnscaled(res, ""));
        assertNull(AssetBitmapLoader.loadAssetAlphaMask(res, null));
        assertNull(AssetBitmapLoader.loadAssetBitmap(res, "pipFrame/none.jpg"));
        assertNull(AssetBitmapLoader.loadAssetBitmapUnscaled(res, "pipFrame/none.png"));
        assertNull(AssetBitmapLoader.loadAssetAlphaMask(res, "pipFrame/none.png"));
    }

    @Test
    public void knownPackagesMatchExactly() {
        // Matching is case-sensitive and treats null as unknown.
        assertTrue(PipFrameRegistry.isKnownPackage("com.pg.hcamera.pipframe.square"));
        assertFalse(PipFrameRegistry.isKnownPackage("com.pg.hcamera.pipframe.Square"));
        assertFalse(PipFrameRegistry.isKnownPackage(null));
    }

    @Test
    public void appContextIsTheApplication() {
        assertSame(context, PipAppContext.getApplication());
        assertSame(context, PipAppContext.getContext());
        // The default Robolectric configuration is not a small screen; the next test changes that
        // with the small qualifier.
        assertFalse(PipAppContext.isSmallScreen(context));
        assertFalse(PipAppContext.isSmallScreenApp());
    }

    @Test
    @Config(qualifiers = "small")
    public void smallScreenIsSeen() {
        // Under the small qualifier, both the context-based check and the app-wide check report
        // true.
        assertTrue(PipAppContext.isSmallScreen(context));
        assertTrue(PipAppContext.isSmallScreenApp());
    }
}
