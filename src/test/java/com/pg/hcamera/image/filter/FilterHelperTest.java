/*
 * Exercises FilterHelper and FilterPluginLoader on the built-in filters, on a plugin APK found
 * through the plugin.dir system property, and on small plugin classes that mimic the field layouts
 * real plugins use. Network steps go to a local HTTP server, whose request counter shows whether a
 * fetch happened at all. Background work is awaited by polling while draining the main looper. The
 * tests write the default shared preferences directly to steer the update check.
 */
package com.pg.hcamera.image.filter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.pg.hcamera.R;
import com.pg.hcamera.filterstore.bean.FilterInfo;
import com.pg.hcamera.filterstore.imageloade.KPNetworkImageView;
import com.pg.hcamera.imagefilter.filter.DawnFilter;
import com.pg.hcamera.imagefilter.filter.GPUImageFilter;
import com.pg.hcamera.imagefilter.filter.GPUImageFilterGroup;
import com.pg.hcamera.imagefilter.filter.GPUImageLookupFilter;
import com.pg.hcamera.imagefilter.filter.GPUImagePointDownFilter;
import com.pg.hcamera.imagefilter.filter.GPUImageVignetteFilter;
import com.pg.hcamera.imagefilter.plugins.future.GPUImageTwoInputFilter;
import com.pg.hcamera.imagefilter.util.Rotation;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class FilterHelperTest {
    /**
     * Prefix of plugin package names; the last segment picks the plugin, e.g. PLUGINS + "sketch".
     */
    private static final String PLUGINS = "com.pg.hcamera.imagefilter.plugins.";
    /**
     * The build supplies this system property. If it is absent, string concatenation produces a
     * path that starts with the text null.
     */
    private static final String PLUGIN_APK = System.getProperty("plugin.dir") + "/plugin.apk";

    private final Context context = RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
    /**
     * The server handler increments this on each request, so a test can prove whether a check
     * reached the network.
     */
    private final AtomicInteger requests = new AtomicInteger();
    private HttpServer server;

    /**
     * Stops any server a test started and removes the icon URL one test puts into the static map.
     * Without this, state would leak into later tests in the same JVM.
     */
    @After
    public void tearDown() {
        if (server != null) {
            server.stop(0);
        }
        FilterHelper.pluginIconUrls.remove(PLUGINS + "test");
    }

    /** Serves body at path on 127.0.0.1 and gives its URL. */
    private String serve(String path, byte[] body) throws Exception {
        // Port 0 lets the OS pick a free port; the real port is read back from getAddress to build
        // the URL.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext(path, exchange -> {
            // Every request to this path is counted and gets the same body with status 200.
            requests.incrementAndGet();
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream os = exchange.getResponseBody()) {
                os.write(body);
            }
        });
        server.start();
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    /**
     * Polls up to 250 times, 20 ms apart (about five seconds), and idles the main looper each
     * round so callbacks posted from background threads get to run. The final assert fails the
     * test on timeout.
     */
    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    /**
     * Builds a FilterInfo from the four fields these tests vary; built-in and special types pass
     * null for the package and the path.
     */
    private static FilterInfo info(String name, int type, String packageName, String path) {
        FilterInfo info = new FilterInfo();
        info.setName(name);
        info.setType(type);
        info.setPackageName(packageName);
        info.setPluginPath(path);
        return info;
    }

    private static FilterInfo builtIn(String name) {
        return info(name, FilterInfo.TYPE_BUILT_IN, null, null);
    }

    @Test
    public void createFilterBuildsEachBuiltInFilter() {
        // filter_snow is a group of exactly two parts in this order: a point-down filter, then a
        // vignette.
        GPUImageFilter snow = FilterHelper.createFilter(context, builtIn("filter_snow"));
        List<GPUImageFilter> parts = ((GPUImageFilterGroup) snow).getMergedFilters();
        assertEquals(2, parts.size());
        assertTrue(parts.get(0) instanceof GPUImagePointDownFilter);
        assertTrue(parts.get(1) instanceof GPUImageVignetteFilter);

        assertTrue(FilterHelper.createFilter(context, builtIn("filter_earlybird")) instanceof DawnFilter);

        // The expected intensity for each entry of filterNames. Indexes 0 and 2 are skipped by the
        // loop, so their zeros are never compared.
        float[] intensities = {0f, 0.7f, 0f, 0.7f, 0.7f, 0.7f, 0.8f, 1.0f, 1.0f, 0.7f, 1.0f};
        for (int i = 0; i < FilterHelper.filterNames.length; i++) {
            if (i != 0 && i != 2) {
                // The cast is part of the check: any entry that is not a lookup filter fails with
                // ClassCastException.
                GPUImageLookupFilter lookup = (GPUImageLookupFilter) FilterHelper.createFilter(context, builtIn(FilterHelper.filterNames[i]));
                assertEquals(intensities[i], lookup.getIntensity(), 0f);
                // The tables are hidden resources that the Decryptor stand-in does not decode.
                assertNull(lookup.getBitmap());
            }
        }

        // The Original type yields an instance of exactly GPUImageFilter, not of a subclass.
        GPUImageFilter original = FilterHelper.createFilter(context, info("Original", FilterInfo.TYPE_ORIGINAL, null, null));
        assertSame(GPUImageFilter.class, original.getClass());
        // Null info, an unknown built-in name and the More entry each give null instead of
        // throwing.
        assertNull(FilterHelper.createFilter(context, null));
        assertNull(FilterHelper.createFilter(context, builtIn("filter_gone")));
        assertNull(FilterHelper.createFilter(context, info("More", FilterInfo.TYPE_MORE, null, null)));
    }

    @Test
    public void filterListHoldsMoreOriginalBuiltInsAndDownloadedPlugins() throws Exception {
        // Downloaded plugins live in files/filter as package.apk; copying the APK under that name
        // is what makes getFilterList list it.
        File dir = new File(context.getFilesDir(), "filter");
        dir.mkdirs();
        Files.copy(Paths.get(PLUGIN_APK), new File(dir, PLUGINS + "sketch.apk").toPath());

        ArrayList list = FilterHelper.getFilterList(context);
        // 14 = More + Original + 11 built-ins + 1 plugin, in that order.
        assertEquals(14, list.size());
        assertEquals(FilterInfo.TYPE_MORE, ((FilterInfo) list.get(0)).getType());
        assertEquals(FilterInfo.TYPE_ORIGINAL, ((FilterInfo) list.get(1)).getType());
        for (int i = 0; i < 11; i++) {
            assertEquals(FilterHelper.filterNames[i], ((FilterInfo) list.get(i + 2)).getName());
        }
        FilterInfo plugin = (FilterInfo) list.get(13);
        assertEquals(FilterInfo.TYPE_PLUGIN, plugin.getType());
        assertEquals(PLUGINS + "sketch", plugin.getPackageName());

        // A plugin entry goes through the same createFilter call as a built-in and yields the
        // plugin's own filter class.
        GPUImageFilter filter = FilterHelper.createFilter(context, plugin);
        assertTrue(filter instanceof com.pg.hcamera.imagefilter.plugins.sketch.PluginFilter);
    }

    @Test
    public void pluginWithoutFilterClassGivesNull() {
        // The APK exists but holds no filter class for this package, so the result is null rather
        // than an exception.
        assertNull(FilterHelper.createFilter(context, info("x", FilterInfo.TYPE_PLUGIN, PLUGINS + "missing", PLUGIN_APK)));
    }

    @Test
    public void thumbnailsComeFromThePluginThenTheUrlThenTheDefault() throws Exception {
        KPNetworkImageView view = new KPNetworkImageView(context);
        // With a readable APK the icon comes from the plugin itself, which is 24 pixels wide.
        FilterHelper.loadThumbnail(view, context, PLUGINS + "sketch", PLUGIN_APK);
        assertEquals(24, ((BitmapDrawable) view.getDrawable()).getBitmap().getWidth());

        // With no APK path and no URL for the package, the default store picture is set.
        FilterHelper.loadThumbnail(view, context, PLUGINS + "none", null);
        assertEquals(R.drawable.filter_store_details_default, shadowOf(view.getDrawable()).getCreatedFromResId());

        // For the remote case the URL comes from the static pluginIconUrls map. The picture loads
        // asynchronously, so the test waits for a drawable before checking its height of 12.
        String url = serve("/icon.jpg", Files.readAllBytes(Paths.get("src/test/plugin/assets/icon.jpg")));
        FilterHelper.pluginIconUrls.put(PLUGINS + "test", url);
        KPNetworkImageView remote = new KPNetworkImageView(context);
        FilterHelper.loadThumbnail(remote, context, PLUGINS + "test", null);
        await(() -> remote.getDrawable() != null);
        assertEquals(12, ((BitmapDrawable) remote.getDrawable()).getBitmap().getHeight());

        KPNetworkImageView frame = new KPNetworkImageView(context);
        // loadBitmapThumbnail follows the same fallback: a readable APK gives its icon, and a path
        // that does not exist gives the default picture.
        FilterHelper.loadBitmapThumbnail(frame, context, PLUGINS + "sketch", PLUGIN_APK);
        assertEquals(24, ((BitmapDrawable) frame.getDrawable()).getBitmap().getWidth());
        FilterHelper.loadBitmapThumbnail(frame, context, PLUGINS + "sketch", "/no/such.apk");
        assertEquals(R.drawable.filter_store_details_default, shadowOf(frame.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void updateCheckStoresWhetherTheStoreListsANewFilter() throws Exception {
        // With no stored preference, hasNewFilter reports true.
        assertTrue(FilterHelper.hasNewFilter());
        // The store list is lines of the form "<number> <package>". Besides snow, this one names
        // fresh and cool, and the check is expected to set the new-filter flag.
        String url = serve("/list", ("3 " + PLUGINS + "snow\n8 " + PLUGINS + "fresh\n5 " + PLUGINS + "cool\n").getBytes());
        // The check reads the store URL from this preference, so pointing it at the local server
        // keeps the test offline.
        prefs.edit().putString("pref_filter_store_url", url).commit();

        FilterHelper.checkFilterUpdate(context);
        // The timestamp is stored only after a check completes, so its change marks the end of the
        // background work.
        await(() -> prefs.getLong("pref_check_filter_update", 0L) != 0L);
        assertTrue(prefs.getBoolean("pref_has_new_filter", false));

        // Clearing the flag makes hasNewFilter false until a later check sets it again.
        FilterHelper.clearNewFilterFlag();
        assertFalse(FilterHelper.hasNewFilter());
    }

    @Test
    public void updateCheckRunsAtMostEveryFifteenMinutesAndNotWhileFlagged() throws Exception {
        prefs.edit().putString("pref_filter_store_url", serve("/list", ("1 " + PLUGINS + "snow\n").getBytes())).commit();
        long now = System.currentTimeMillis();

        // 14 minutes ago is still inside the 15-minute window, so this call must not fetch.
        prefs.edit().putLong("pref_check_filter_update", now - 14 * 60000L).putBoolean("pref_has_new_filter", false).commit();
        FilterHelper.checkFilterUpdate(context);
        // A zero timestamp alone would allow a check, but the set new-filter flag blocks it.
        prefs.edit().putLong("pref_check_filter_update", 0L).putBoolean("pref_has_new_filter", true).commit();
        FilterHelper.checkFilterUpdate(context);
        // The sleep gives any wrongly started fetch time to reach the server before the counter is
        // read.
        Thread.sleep(300);
        assertEquals(0, requests.get());

        // 16 minutes ago is past the window and the flag is clear, so exactly one request follows
        // and the timestamp moves past now.
        prefs.edit().putLong("pref_check_filter_update", now - 16 * 60000L).putBoolean("pref_has_new_filter", false).commit();
        FilterHelper.checkFilterUpdate(context);
        await(() -> prefs.getLong("pref_check_filter_update", 0L) > now);
        assertEquals(1, requests.get());
        // Every listed package is a local filter.
        assertFalse(prefs.getBoolean("pref_has_new_filter", true));
    }

    @Test
    public void updateCheckThatCannotReachTheStoreStoresNothing() throws Exception {
        // The server is stopped before use, so the URL points at a closed port and the fetch
        // fails.
        String url = serve("/list", new byte[0]);
        server.stop(0);
        server = null;
        prefs.edit().putString("pref_filter_store_url", url).commit();

        FilterHelper.checkFilterUpdate(context);
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        // After a failed fetch the timestamp stays 0, so the next call may try again at once.
        assertEquals(0L, prefs.getLong("pref_check_filter_update", 0L));
    }

    @Test
    public void intensityOfPlainAndLookupFilters() {
        GPUImageFilter plain = new GPUImageFilter();
        // A plain filter reports no intensity support, yet getFilterIntensity still returns the
        // 0.3 that was set.
        assertFalse(FilterHelper.supportsIntensity(plain));
        FilterHelper.setFilterIntensity(plain, 0.3f);
        assertEquals(0.3f, FilterHelper.getFilterIntensity(plain), 0f);

        GPUImageLookupFilter lookup = new GPUImageLookupFilter();
        assertTrue(FilterHelper.supportsIntensity(lookup));
        FilterHelper.setFilterIntensity(lookup, 0.4f);
        assertEquals(0.4f, FilterHelper.getFilterIntensity(lookup), 0f);
        // Reset puts the lookup filter back to full strength, 1.0.
        FilterHelper.resetFilterIntensity(lookup);
        assertEquals(1.0f, lookup.getIntensity(), 0f);

        // Null is unsupported and reads as 1.0.
        assertFalse(FilterHelper.supportsIntensity(null));
        assertEquals(1.0f, FilterHelper.getFilterIntensity(null), 0f);
    }

    @Test
    public void intensityOfPluginShapesGoesThroughTheirOwnFields() {
        // These three plugin shapes keep a private mIntentsity at different depths: on the class
        // itself, one superclass up, and two up. Each is reached by reflection, round-trips 0.25,
        // and resets to 1.0.
        GPUImageFilter[] shapes = {
            FilterPluginLoader.loadFilter(context, PLUGIN_APK, PLUGINS + "sweet"),
            FilterPluginLoader.loadFilter(context, PLUGIN_APK, PLUGINS + "lake"),
            FilterPluginLoader.loadFilter(context, PLUGIN_APK, PLUGINS + "reminiscent"),
        };
        for (GPUImageFilter filter : shapes) {
            assertTrue(FilterHelper.supportsIntensity(filter));
            FilterHelper.setFilterIntensity(filter, 0.25f);
            assertEquals(0.25f, FilterHelper.getFilterIntensity(filter), 0f);
            FilterHelper.resetFilterIntensity(filter);
            assertEquals(1.0f, FilterHelper.getFilterIntensity(filter), 0f);
        }

        // Lori writes its lookup filter and reads its post-process filter.
        GPUImageFilter lori = FilterPluginLoader.loadFilter(context, PLUGIN_APK, PLUGINS + "lori");
        assertTrue(FilterHelper.supportsIntensity(lori));
        FilterHelper.setFilterIntensity(lori, 0.45f);
        // Reads the private list that FilterGroup declares, through the subclass instance; element
        // 0 is the lookup filter.
        List<?> parts = ReflectionHelpers.getField(lori, "filters");
        assertEquals(0.45f, (float) ReflectionHelpers.getField(parts.get(0), "mIntentsity"), 0f);
        // 0.6 is the initial mIntensity of the post-process filter, which the write does not
        // touch.
        assertEquals(0.6f, FilterHelper.getFilterIntensity(lori), 0f);
    }

    @Test
    public void sketchIntensityIsALineSizeAndResetsToTheThinLine() {
        GPUImageFilter sketch = FilterPluginLoader.loadFilter(context, PLUGIN_APK, PLUGINS + "sketch");
        assertTrue(FilterHelper.supportsIntensity(sketch));
        // Intensity 0.5 is stored as line size 3.25 and read back as 0.5, so reading converts the
        // line size back into an intensity.
        FilterHelper.setFilterIntensity(sketch, 0.5f);
        assertEquals(3.25f, (float) ReflectionHelpers.getField(sketch, "mLineSize"), 1e-6f);
        assertEquals(0.5f, FilterHelper.getFilterIntensity(sketch), 1e-6f);

        // Reset restores line size 1.0, the field's initial value.
        FilterHelper.resetFilterIntensity(sketch);
        assertEquals(1.0f, (float) ReflectionHelpers.getField(sketch, "mLineSize"), 1e-5f);
    }

    @Test
    public void directRotationSetsTheHostRotation() {
        GPUImageFilter filter = new GPUImageFilter();
        // With false, the host setRotation is used and the filter keeps the rotation exactly as
        // given.
        FilterHelper.applyRotation(filter, Rotation.ROTATION_90, false);
        assertEquals(Rotation.ROTATION_90, filter.getRotation());
    }

    @Test
    public void reflectiveRotationSwapsNinetyAndTwoSeventy() {
        // The reflective path maps each host rotation onto the plugin's own Rotation enum,
        // swapping 90 and 270. 180 stays 180, and null becomes NORMAL.
        GPUImageTwoInputFilter filter = new com.pg.hcamera.imagefilter.plugins.future.PluginFilter();
        Rotation[] in = {Rotation.ROTATION_90, Rotation.ROTATION_270, Rotation.ROTATION_180, null};
        String[] out = {"ROTATION_270", "ROTATION_90", "ROTATION_180", "NORMAL"};
        for (int i = 0; i < in.length; i++) {
            FilterHelper.applyRotation(filter, in[i], true);
            assertEquals(out[i], filter.pluginRotation.name());
        }
    }

    @Test
    public void reflectiveRotationReachesTheChildrenOfHostAndPluginGroups() {
        // In a plugin-side group, every child is rotated, each one swapped from 90 to 270.
        GPUImageFilter pluginGroup = new com.pg.hcamera.imagefilter.plugins.lunch.PluginFilter();
        FilterHelper.applyRotation(pluginGroup, Rotation.ROTATION_90, true);
        for (Object child : ((com.pg.hcamera.imagefilter.plugins.lunch.GPUImageFilterGroup) pluginGroup).getMergedFilters()) {
            assertEquals("ROTATION_270", ((GPUImageTwoInputFilter) child).pluginRotation.name());
        }

        GPUImageTwoInputFilter twoInput = new com.pg.hcamera.imagefilter.plugins.future.PluginFilter();
        GPUImageFilter nested = new com.pg.hcamera.imagefilter.plugins.lunch.PluginFilter();
        // A host group holding a two-input child and a nested plugin group, so rotation has to
        // reach both levels; 180 arrives unchanged everywhere.
        GPUImageFilterGroup group = new GPUImageFilterGroup();
        group.addFilter(twoInput);
        group.addFilter(nested);
        FilterHelper.applyRotation(group, Rotation.ROTATION_180, true);
        assertEquals("ROTATION_180", twoInput.pluginRotation.name());
        for (Object child : ((com.pg.hcamera.imagefilter.plugins.lunch.GPUImageFilterGroup) nested).getMergedFilters()) {
            assertEquals("ROTATION_180", ((GPUImageTwoInputFilter) child).pluginRotation.name());
        }
    }

    @Test
    public void smallHelpers() {
        // Writes pref_show_edit_mosaic followed by the given number, set to true.
        FilterHelper.markMosaicEditShown(context, 2);
        assertTrue(prefs.getBoolean("pref_show_edit_mosaic2", false));

        // halo counts as a special effect and snow does not; null gives false instead of throwing.
        assertTrue(FilterHelper.isSpecialEffectPackage(PLUGINS + "halo"));
        assertFalse(FilterHelper.isSpecialEffectPackage(PLUGINS + "snow"));
        assertFalse(FilterHelper.isSpecialEffectPackage(null));
    }
}
