/*
 * Holds the metadata tables for built-in and plugin filters, plus static helpers that build GPU
 * filters, load thumbnails, track the new-filter flag, and drive intensity and rotation on plugin
 * filters. createFilter turns a FilterInfo into a GPUImageFilter. Built-in names are resolved by
 * their position in filterNames and are either assembled in code or backed by an encrypted lookup
 * bitmap, while plugin entries go to FilterPluginLoader. Plugin filters are recognised by their
 * fully qualified class name and reached through reflection, because their intensity fields and
 * Rotation types live in the plugin's own classes. checkFilterUpdate, hasNewFilter and
 * clearNewFilterFlag share the default SharedPreferences key pref_has_new_filter.
 */
package com.pg.hcamera.image.filter;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.pg.hcamera.CameraApp;
import com.pg.hcamera.R;
import com.pg.hcamera.background.crypto.Decryptor;
import com.pg.hcamera.filterstore.bean.FilterInfo;
import com.pg.hcamera.filterstore.imageloade.KPNetworkImageView;
import com.pg.hcamera.filterstore.manager.FilterStoreManager;
import com.pg.hcamera.filterstore.utils.FilterUpdateChecker;
import com.pg.hcamera.imagefilter.filter.DawnFilter;
import com.pg.hcamera.imagefilter.filter.GPUImageFilter;
import com.pg.hcamera.imagefilter.filter.GPUImageFilterGroup;
import com.pg.hcamera.imagefilter.filter.GPUImageLookupFilter;
import com.pg.hcamera.imagefilter.filter.GPUImagePointDownFilter;
import com.pg.hcamera.imagefilter.filter.GPUImageVignetteFilter;
import com.pg.hcamera.imagefilter.util.Rotation;
import com.pg.hcamera.log.Logger;
import com.pg.hcamera.pip.PipFrameLoader;
import com.pg.hcamera.utils.AppConfigUtils;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Every member is static, so callers use the class without an instance; the arrays and maps are
 * filled once at class load and no method here writes to them afterwards.
 */
public class FilterHelper {

    /**
     * Built-in filter keys matched against FilterInfo.getName() in createFilter. The position
     * found selects the entry in lookupRawIds and lookupIntensities, so inserting or reordering a
     * name here shifts which lookup table and strength it gets.
     */
    public static final String[] filterNames = new String[]{
        "filter_snow",
        "filter_eastern",
        "filter_earlybird",
        "filter_am",
        "filter_680",
        "filter_breeze",
        "filter_cool",
        "filter_ortho",
        "filter_rosy",
        "filter_at3",
        "filter_polaroid",
    };

    /**
     * Eleven labels, the same count as filterNames.
     */
    public static final String[] filterDisplayNames = new String[] {
        "Snow",
        "Sunrise",
        "Dawn",
        "Elapse",
        "Quiet",
        "Soft",
        "Cool",
        "Pale",
        "Rosy",
        "Wine",
        "Polaroid"
    };
    
    /**
     * Eleven resource ids, the same count as filterNames; the values at positions 2, 3 and 4 are
     * the same three, in the same order, that pipIds lists.
     */
    public static final int[] filterNameResIds = new int[] {
        102090513,
        12110640,
        12123554,
        12123556,
        12110638,
        12123564,
        12110598,
        12110637,
        12110639,
        12123570,
        12110885
    };

    /**
     * Three drawable names, the same strings as filterNames positions 7, 8 and 9.
     */
    public static final String[] filterDrawableNames = new String[] {
        "filter_ortho",
        "filter_rosy",
        "filter_at3",
    };
    
    /**
     * Eleven thumbnail drawables, the same count as filterNames.
     */
    public static final int[] thumbDrawableIds = new int[] {
        R.drawable.filter_snow,
        R.drawable.filter_sunrise,
        R.drawable.filter_dawn,
        R.drawable.filter_elapse,
        R.drawable.filter_quiet,
        R.drawable.filter_soft,
        R.drawable.filter_cool,
        R.drawable.filter_pale,
        R.drawable.filter_rosy,
        R.drawable.filter_wine,
        R.drawable.filter_polaroid
    };
    
    /**
     * pipTestNames, pipPluginPackages, pipIds and pipColors each hold three entries, so one index
     * addresses a matching entry in all four.
     */
    public static final String[] pipTestNames = new String[] {
        "pip_test1",
        "pip_test2",
        "Rose",
    };

    public static final String[] pipPluginPackages = new String[] {
        "com.pg.hcamera.imagefilter.plugins.quiet",
        "com.pg.hcamera.imagefilter.plugins.wine",
        "com.pg.hcamera.imagefilter.plugins.rose",
    };

    public static final int[] pipIds = new int[] {
        12123554,
        12123556,
        12110638,
    };

    public static final String[] pipColors = new String[] {
        "#7FFFD4",
        "#CD1076",
        "#FFD700",
    };
    
    /**
     * Strength passed to GPUImageLookupFilter.setIntensity by createFilter, indexed like
     * filterNames; e.g. filter_am sits at index 3 and gets 0.7. Entries 0 and 2 are never read,
     * because those positions are built without a lookup table.
     */
    private static final float[] lookupIntensities = new float[] {
        0f, 0.7f, 0f, 0.7f, 0.7f, 0.7f, 0.8f, 1.0f, 1.0f, 0.7f, 1.0f
    };
    
    /**
     * Raw resources holding encrypted lookup images, indexed like filterNames and decoded through
     * loadLookupBitmap; the 0 at positions 0 and 2 is never read, for the same reason as in
     * lookupIntensities.
     */
    private static final int[] lookupRawIds = new int[] {
        0,
        R.raw.v,
        0,
        R.raw.q,
        R.raw.r,
        R.raw.u,
        R.raw.p,
        R.raw.s,
        R.raw.w,
        R.raw.o,
        R.raw.t
    };
    
    /**
     * Eleven plugin package names, the same count as filterNames. Each one keys pluginColors and
     * pluginPreviewUrls, and all but the snow package key pluginNameResIds.
     */
    public static final String[] pluginPackages = new String[] {
        "com.pg.hcamera.imagefilter.plugins.snow",
        "com.pg.hcamera.imagefilter.plugins.sunrise",
        "com.pg.hcamera.imagefilter.plugins.dawn",
        "com.pg.hcamera.imagefilter.plugins.elapse",
        "com.pg.hcamera.imagefilter.plugins.quiet",
        "com.pg.hcamera.imagefilter.plugins.soft",
        "com.pg.hcamera.imagefilter.plugins.cool",
        "com.pg.hcamera.imagefilter.plugins.pale",
        "com.pg.hcamera.imagefilter.plugins.rosy",
        "com.pg.hcamera.imagefilter.plugins.wine",
        "com.pg.hcamera.imagefilter.plugins.polaroid",
    };

    /**
     * Raw HashMap from package name to one String that holds two image URLs separated by "##";
     * filled for exactly the eleven packages of pluginPackages.
     */
    public static final HashMap pluginPreviewUrls = new HashMap(32);
    
    /**
     * Package name to icon URL, covering the same 22 packages as newPluginPackages; loadThumbnail
     * reads it only when a plugin has no locally loadable icon.
     */
    public static final HashMap pluginIconUrls = new HashMap(22);
    
    /**
     * Package name to string resource id, stored as Integer by autoboxing in the raw put. It has
     * 32 keys: ten of the built-in plugin packages (all but snow) plus the 22 of
     * newPluginPackages.
     */
    public static final HashMap pluginNameResIds = new HashMap(32);
    
    /**
     * Package name to a hex color string, with 33 keys: all eleven of pluginPackages plus the 22
     * of newPluginPackages. The initial capacity of 32 only sizes the table, and HashMap grows
     * past it.
     */
    public static final HashMap pluginColors = new HashMap(32);
    
    static {
        // Runs once when the class is loaded, so every map is populated before any static method
        // here can read it.
        pluginIconUrls.put("com.pg.hcamera.imagefilter.plugins.vitality", "http://icons.example/soft/repository/10/icon/20150911/tnvkiQgs.png");
        pluginIconUrls.put("com.pg.hcamera.imagefilter.plugins.sketch", "http://icons.example/soft/repository/10/icon/20150910/2fnnba.png");
        pluginIconUrls.put("com.pg.hcamera.imagefilter.plugins.lake", "http://icons.example/soft/repository/10/icon/20150911/CdjKpIhV.png");
        pluginIconUrls.put("com.pg.hcamera.imagefilter.plugins.subir", "http://icons.example/soft/repository/10/icon/20150911/mgfw9VqB.png");
        pluginIconUrls.put("com.pg.hcamera.imagefilter.plugins.leve", "http://icons.example/soft/repository/10/icon/20150911/KxBPXcWQ.png");
        pluginIconUrls.put("com.pg.hcamera.imagefilter.plugins.warm", "http://icons.example/soft/repository/10/icon/20150911/LbGCRucP.png");
        pluginIconUrls.put("com.pg.hcamera.imagefilter.plugins.heavy", "http://icons.example/soft/repository/10/icon/20150911/5Z5eGox9.png");
        pluginIconUrls.put("com.pg.hcamera.imagefilter.plugins.dream", "http://icons.example/soft/repository/10/icon/20150911/AO1Rzujs.png");
        pluginIconUrls.put("com.pg.hcamera.imagefilter.plugins.green", "http://icons.example/soft/repository/10/icon/20150911/MFKRI2gf.png");
        pluginIconUrls.put("com.pg.hcamera.imagefilter.plugins.a8", "http://icons.example/soft/repository/10/icon/20150911/v4SBjI9Y.png");
        pluginIconUrls.put("com.pg.hcamera.imagefilter.plugins.a9", "http://icons.example/soft/repository/10/icon/20150911/SBM8iRLz.png");
        pluginIconUrls.put("com.pg.hcamera.imagefilter.plugins.winter", "http://icons.example/soft/repository/10/icon/20150911/XAMDs9pH.png");
        pluginIconUrls.put("com.pg.hcamera.imagefilter.plugins.morning", "http://icons.example/soft/repository/10/icon/20150911/QlxHoyyk.png");

        pluginIconUrls.put("com.pg.hcamera.imagefilter.plugins.gedor", "http://icons.example/soft/repository/10/icon/20150910/90ova.png");
        pluginIconUrls.put("com.pg.hcamera.imagefilter.plugins.roman", "http://icons.example/soft/repository/10/icon/20150910/2debhi.png");
        pluginIconUrls.put("com.pg.hcamera.imagefilter.plugins.invert", "http://icons.example/soft/repository/10/icon/20150910/2fngvg.png");
        pluginIconUrls.put("com.pg.hcamera.imagefilter.plugins.reminiscent", "http://icons.example/soft/repository/10/icon/20150910/2eeb64.png");

        pluginIconUrls.put("com.pg.hcamera.imagefilter.plugins.sweet", "http://icons.example/soft/repository/10/icon/20150910/6ifxi.png");
        pluginIconUrls.put("com.pg.hcamera.imagefilter.plugins.lori", "http://icons.example/soft/repository/10/icon/20150910/2rmfa.png");
        pluginIconUrls.put("com.pg.hcamera.imagefilter.plugins.lips", "http://icons.example/soft/repository/10/icon/20150910/6hld3.png");
        pluginIconUrls.put("com.pg.hcamera.imagefilter.plugins.future", "http://icons.example/soft/repository/10/icon/20150910/1q6zw.png");
        pluginIconUrls.put("com.pg.hcamera.imagefilter.plugins.lunch", "http://icons.example/soft/repository/10/icon/20150910/2debfq.png");

        pluginNameResIds.put("com.pg.hcamera.imagefilter.plugins.sunrise", 102085728);
        pluginNameResIds.put("com.pg.hcamera.imagefilter.plugins.dawn", 102085740);
        pluginNameResIds.put("com.pg.hcamera.imagefilter.plugins.elapse", 102085741);
        pluginNameResIds.put("com.pg.hcamera.imagefilter.plugins.quiet", 102085726);
        pluginNameResIds.put("com.pg.hcamera.imagefilter.plugins.soft", 102085746);
        pluginNameResIds.put("com.pg.hcamera.imagefilter.plugins.cool", 102085683);
        pluginNameResIds.put("com.pg.hcamera.imagefilter.plugins.pale", 102085724);
        pluginNameResIds.put("com.pg.hcamera.imagefilter.plugins.rosy", 102085727);
        pluginNameResIds.put("com.pg.hcamera.imagefilter.plugins.wine", 102085749);
        pluginNameResIds.put("com.pg.hcamera.imagefilter.plugins.polaroid", 102085732);

        pluginNameResIds.put("com.pg.hcamera.imagefilter.plugins.vitality", 102085748);

        pluginNameResIds.put("com.pg.hcamera.imagefilter.plugins.sketch", 12133683); // Sketch
        pluginNameResIds.put("com.pg.hcamera.imagefilter.plugins.lake", 102085745); // Lake
        pluginNameResIds.put("com.pg.hcamera.imagefilter.plugins.subir", 102085747); // Subir
        pluginNameResIds.put("com.pg.hcamera.imagefilter.plugins.leve", 102085722); // Leve
        pluginNameResIds.put("com.pg.hcamera.imagefilter.plugins.warm", 102085729); // Warm
        pluginNameResIds.put("com.pg.hcamera.imagefilter.plugins.heavy", 102085688); // Heavy
        pluginNameResIds.put("com.pg.hcamera.imagefilter.plugins.dream", 102085685); // Dream
        pluginNameResIds.put("com.pg.hcamera.imagefilter.plugins.green", 102085742); // Green
        pluginNameResIds.put("com.pg.hcamera.imagefilter.plugins.a8", 102085737); // A8
        pluginNameResIds.put("com.pg.hcamera.imagefilter.plugins.a9", 102085738); // A9
        pluginNameResIds.put("com.pg.hcamera.imagefilter.plugins.winter", 102085730); // Winter
        pluginNameResIds.put("com.pg.hcamera.imagefilter.plugins.morning", 102085723); // Morning

        pluginNameResIds.put("com.pg.hcamera.imagefilter.plugins.gedor", 12133322); // Gedor
        pluginNameResIds.put("com.pg.hcamera.imagefilter.plugins.roman", 12133682); // Roman
        pluginNameResIds.put("com.pg.hcamera.imagefilter.plugins.invert", 12133323); // Invert
        pluginNameResIds.put("com.pg.hcamera.imagefilter.plugins.reminiscent", 12133681); // Reminiscent
        
        pluginNameResIds.put("com.pg.hcamera.imagefilter.plugins.sweet", 12133684); // Sweet
        pluginNameResIds.put("com.pg.hcamera.imagefilter.plugins.lori", 12133662); // Lori
        pluginNameResIds.put("com.pg.hcamera.imagefilter.plugins.lips", 12133470); // Lips
        pluginNameResIds.put("com.pg.hcamera.imagefilter.plugins.future", 12133181); // Future
        pluginNameResIds.put("com.pg.hcamera.imagefilter.plugins.lunch", 12133693); // Lunch

        pluginColors.put("com.pg.hcamera.imagefilter.plugins.snow", "#a6b3b9");
        pluginColors.put("com.pg.hcamera.imagefilter.plugins.sunrise", "#9492db");
        pluginColors.put("com.pg.hcamera.imagefilter.plugins.dawn", "#a15913");
        pluginColors.put("com.pg.hcamera.imagefilter.plugins.elapse", "#cfc05c");
        pluginColors.put("com.pg.hcamera.imagefilter.plugins.quiet", "#c09238");
        pluginColors.put("com.pg.hcamera.imagefilter.plugins.soft", "#7f3aa3");
        pluginColors.put("com.pg.hcamera.imagefilter.plugins.cool", "#006de7");
        pluginColors.put("com.pg.hcamera.imagefilter.plugins.pale", "#823e15");
        pluginColors.put("com.pg.hcamera.imagefilter.plugins.rosy", "#ab571f");
        pluginColors.put("com.pg.hcamera.imagefilter.plugins.wine", "#461149");
        pluginColors.put("com.pg.hcamera.imagefilter.plugins.polaroid", "#5acb9f");

        pluginColors.put("com.pg.hcamera.imagefilter.plugins.vitality", "#FFA717");

        pluginColors.put("com.pg.hcamera.imagefilter.plugins.sketch", "#6c6c6c"); // Sketch
        pluginColors.put("com.pg.hcamera.imagefilter.plugins.lake", "#a5480c"); // Lake
        pluginColors.put("com.pg.hcamera.imagefilter.plugins.subir", "#bb9136"); // Subir
        pluginColors.put("com.pg.hcamera.imagefilter.plugins.leve", "#9c440a"); // Leve
        pluginColors.put("com.pg.hcamera.imagefilter.plugins.warm", "#36be89"); // Warm
        pluginColors.put("com.pg.hcamera.imagefilter.plugins.heavy", "#0a9c41"); // Heavy
        pluginColors.put("com.pg.hcamera.imagefilter.plugins.dream", "#cedb62"); // Dream
        pluginColors.put("com.pg.hcamera.imagefilter.plugins.green", "#29924d"); // Green
        pluginColors.put("com.pg.hcamera.imagefilter.plugins.a8", "#ad3f19"); // A8
        pluginColors.put("com.pg.hcamera.imagefilter.plugins.a9", "#755c92"); // A9
        pluginColors.put("com.pg.hcamera.imagefilter.plugins.winter", "#36b6ae"); // Winter
        pluginColors.put("com.pg.hcamera.imagefilter.plugins.morning", "#bc37b7"); // Morning

        pluginColors.put("com.pg.hcamera.imagefilter.plugins.gedor", "#855372"); // Gedor
        pluginColors.put("com.pg.hcamera.imagefilter.plugins.roman", "#81713b"); // Roman
        pluginColors.put("com.pg.hcamera.imagefilter.plugins.invert", "#3de5e3"); // Invert
        pluginColors.put("com.pg.hcamera.imagefilter.plugins.reminiscent", "#653b49"); // Reminiscent

        pluginColors.put("com.pg.hcamera.imagefilter.plugins.sweet", "#d89876"); // Sweet
        pluginColors.put("com.pg.hcamera.imagefilter.plugins.lori", "#a08e57"); // Lori
        pluginColors.put("com.pg.hcamera.imagefilter.plugins.lips", "#622d27"); // Lips
        pluginColors.put("com.pg.hcamera.imagefilter.plugins.future", "#bd985f"); // Future
        pluginColors.put("com.pg.hcamera.imagefilter.plugins.lunch", "#864b27"); // Lunch

        pluginPreviewUrls.put("com.pg.hcamera.imagefilter.plugins.snow", "http://images.example/soft/repository/10/image/20151203/GIpiFPzc.jpg##http://images.example/soft/repository/10/image/20151203/TKD4l3SA.gif");
        pluginPreviewUrls.put("com.pg.hcamera.imagefilter.plugins.sunrise", "http://images.example/soft/repository/10/image/20150915/sRcUFAel.jpg##http://images.example/soft/repository/10/image/20150915/AjMjVN43.jpg");
        pluginPreviewUrls.put("com.pg.hcamera.imagefilter.plugins.dawn", "http://images.example/soft/repository/10/image/20150915/X2tqDaZ2.jpg##http://images.example/soft/repository/10/image/20150915/7IK1Ih7r.jpg");
        pluginPreviewUrls.put("com.pg.hcamera.imagefilter.plugins.elapse", "http://images.example/soft/repository/10/image/20150915/P21kIn1P.jpg##http://images.example/soft/repository/10/image/20150915/tpKXMb50.jpg");
        pluginPreviewUrls.put("com.pg.hcamera.imagefilter.plugins.quiet", "http://images.example/soft/repository/10/image/20150915/Zzg32sUi.jpg##http://images.example/soft/repository/10/image/20150915/H8FI7cV2.jpg");
        pluginPreviewUrls.put("com.pg.hcamera.imagefilter.plugins.soft", "http://images.example/soft/repository/10/image/20150915/4pwqjdUx.jpg##http://images.example/soft/repository/10/image/20150915/uUdowDKd.jpg");
        pluginPreviewUrls.put("com.pg.hcamera.imagefilter.plugins.cool", "http://images.example/soft/repository/10/image/20150915/nvGqhgQl.jpg##http://images.example/soft/repository/10/image/20150915/pRtKXdfg.jpg");
        pluginPreviewUrls.put("com.pg.hcamera.imagefilter.plugins.pale", "http://images.example/soft/repository/10/image/20150915/NGpE36hO.jpg##http://images.example/soft/repository/10/image/20150915/QDmRab29.jpg");
        pluginPreviewUrls.put("com.pg.hcamera.imagefilter.plugins.rosy", "http://images.example/soft/repository/10/image/20150915/hLnvoVwh.jpg##http://images.example/soft/repository/10/image/20150915/XAxdp7w4.jpg");
        pluginPreviewUrls.put("com.pg.hcamera.imagefilter.plugins.wine", "http://images.example/soft/repository/10/image/20150915/XdgDqp5i.jpg##http://images.example/soft/repository/10/image/20150915/750Imh32.jpg");
        pluginPreviewUrls.put("com.pg.hcamera.imagefilter.plugins.polaroid", "http://images.example/soft/repository/10/image/20150915/tMb6RO89.jpg##http://images.example/soft/repository/10/image/20150915/lnt5vUJg.jpg");
    }
    
    /**
     * Three packages, each mapped to one image URL; the rose key is listed in pipPluginPackages
     * but not in pluginPackages.
     */
    public static final HashMap pluginBannerUrls = new HashMap(3);
    
    static {
        pluginBannerUrls.put("com.pg.hcamera.imagefilter.plugins.polaroid", "http://images.example/soft/repository/10/image/20151203/GIpiFPzc.jpg");
        pluginBannerUrls.put("com.pg.hcamera.imagefilter.plugins.wine", "http://images.example/soft/repository/10/image/20150915/sRcUFAel.jpg");
        pluginBannerUrls.put("com.pg.hcamera.imagefilter.plugins.rose", "http://images.example/soft/repository/10/image/20150915/X2tqDaZ2.jpg");
    }    
    
    /**
     * Plugins treated as advanced. isAdvancedPlugin matches a filter's class name against each
     * entry plus ".PluginFilter", and the advanced getter and setter then look for mIntentsity
     * declared on that PluginFilter class itself.
     */
    public static final String[] advancedPluginPackages = new String[] {
        "com.pg.hcamera.imagefilter.plugins.sweet", // Sweet
        "com.pg.hcamera.imagefilter.plugins.lips", // Lips
        "com.pg.hcamera.imagefilter.plugins.a8", // A8
        "com.pg.hcamera.imagefilter.plugins.a9", // A9
        "com.pg.hcamera.imagefilter.plugins.dream", // Dream
        "com.pg.hcamera.imagefilter.plugins.green", // Green
        "com.pg.hcamera.imagefilter.plugins.heavy", // Heavy
        "com.pg.hcamera.imagefilter.plugins.morning", // Morning
        "com.pg.hcamera.imagefilter.plugins.roman", // Roman
        "com.pg.hcamera.imagefilter.plugins.vitality", // vitality
        "com.pg.hcamera.imagefilter.plugins.warm", // Warm
        "com.pg.hcamera.imagefilter.plugins.winter", // Winter
    };

    /**
     * Plugins whose mIntentsity is read and written one superclass above PluginFilter, through
     * setSuperclassIntensity and getSuperclassIntensity.
     */
    public static final String[] intensityPluginPackages = new String[] {
        "com.pg.hcamera.imagefilter.plugins.lake", // Lake
        "com.pg.hcamera.imagefilter.plugins.leve", // Leve
        "com.pg.hcamera.imagefilter.plugins.gedor", // Gedor
        "com.pg.hcamera.imagefilter.plugins.subir", // Subir
    };
    
    /**
     * Three of the four intensityPluginPackages entries, leaving out gedor; isSubsetPlugin tests
     * against this list.
     */
    public static final String[] subsetPluginPackages = new String[] {
        "com.pg.hcamera.imagefilter.plugins.lake", // Lake
        "com.pg.hcamera.imagefilter.plugins.leve", // Leve
        "com.pg.hcamera.imagefilter.plugins.subir", // Subir
    };
    
    /**
     * Twenty-two plugin packages, the same set and order as the keys added to pluginIconUrls; the
     * static block below fills it, and ArrayList keeps insertion order, so index 0 is vitality.
     */
    public static final ArrayList newPluginPackages = new ArrayList(22);
    
    /**
     * Passed to Decryptor by both loadLookupBitmap and decryptString, so raw lookup tables and
     * encrypted strings are decoded with the same value.
     */
    private static final String key = "DECRYPTION_KEY_PLACEHOLDER";

    static {
        newPluginPackages.add("com.pg.hcamera.imagefilter.plugins.vitality"); // Vitality

        newPluginPackages.add("com.pg.hcamera.imagefilter.plugins.sketch"); // Sketch
        newPluginPackages.add("com.pg.hcamera.imagefilter.plugins.lake"); // Lake
        newPluginPackages.add("com.pg.hcamera.imagefilter.plugins.subir"); // Subir
        newPluginPackages.add("com.pg.hcamera.imagefilter.plugins.leve"); // Leve
        newPluginPackages.add("com.pg.hcamera.imagefilter.plugins.warm"); // Warm
        newPluginPackages.add("com.pg.hcamera.imagefilter.plugins.heavy"); // Heavy
        newPluginPackages.add("com.pg.hcamera.imagefilter.plugins.dream"); // Dream
        newPluginPackages.add("com.pg.hcamera.imagefilter.plugins.green"); // Green
        newPluginPackages.add("com.pg.hcamera.imagefilter.plugins.a8"); // A8
        newPluginPackages.add("com.pg.hcamera.imagefilter.plugins.a9"); // A9
        newPluginPackages.add("com.pg.hcamera.imagefilter.plugins.winter"); // Winter
        newPluginPackages.add("com.pg.hcamera.imagefilter.plugins.morning"); // Morning

        newPluginPackages.add("com.pg.hcamera.imagefilter.plugins.gedor"); // Gedor
        newPluginPackages.add("com.pg.hcamera.imagefilter.plugins.roman"); // Roman
        newPluginPackages.add("com.pg.hcamera.imagefilter.plugins.invert"); // Invert
        newPluginPackages.add("com.pg.hcamera.imagefilter.plugins.reminiscent"); // Reminiscent

        newPluginPackages.add("com.pg.hcamera.imagefilter.plugins.sweet"); // Sweet
        newPluginPackages.add("com.pg.hcamera.imagefilter.plugins.lori"); // Lori
        newPluginPackages.add("com.pg.hcamera.imagefilter.plugins.lips"); // Lips
        newPluginPackages.add("com.pg.hcamera.imagefilter.plugins.future"); // Future
        newPluginPackages.add("com.pg.hcamera.imagefilter.plugins.lunch"); // Lunch
    }
    
    /**
     * Prefers a local plugin icon. Only when FilterPluginLoader.loadIcon returns null does it
     * consult pluginIconUrls, and only when that gives no usable URL does it show the store's
     * default drawable.
     */
    public static void loadThumbnail(KPNetworkImageView imageView, Context context, String packageName, String type) {
        Drawable thumb = FilterPluginLoader.loadIcon(context, type, packageName);
        if(thumb == null) {
            String url = (String) pluginIconUrls.get(packageName);
            // TextUtils.isEmpty covers both a missing key (get returns null) and an empty string,
            // so either case takes the default-image branch.
            if(!TextUtils.isEmpty(url)) {
                imageView.setImageUrl(url);
            } else {
                imageView.setDefaultImageResId(R.drawable.filter_store_details_default);
                imageView.setImageUrl(null);
            }
        } else {
            imageView.setImageUrl(null);
            imageView.setImageDrawable(thumb);
        }
    }
    
    /**
     * Bitmap counterpart of loadThumbnail for pip frames. The icon comes from PipFrameLoader, and
     * there is no URL fallback, so a null bitmap goes straight to the default drawable.
     */
    public static void loadBitmapThumbnail(KPNetworkImageView imageView, Context context, String packageName, String type) {
        Bitmap thumb = PipFrameLoader.loadIconBitmap(context, type, packageName);
        if(thumb == null) {
            imageView.setDefaultImageResId(R.drawable.filter_store_details_default);
            imageView.setImageUrl(null);
        } else {
            imageView.setImageUrl(null);
            imageView.setImageBitmap(thumb);
        }
    }
    
    /**
     * A null info, a built-in name that is not in filterNames, or a type that is not built-in,
     * plugin or original, returns null.
     */
    public static GPUImageFilter createFilter(Context context, FilterInfo info) {
        // Stays null unless one branch below assigns it.
        GPUImageFilter result = null;
        
        if(info != null) {
            int type = info.getType();
            if(type == FilterInfo.TYPE_BUILT_IN) {
                String name = info.getName();
                int idx;
                // Linear search by equals; e.g. "filter_am" stops at idx 3. When nothing matches,
                // the loop ends with idx equal to filterNames.length (11), which no branch below
                // accepts.
                for(idx = 0; idx < filterNames.length; idx++) {
                    if(filterNames[idx].equals(name)) {
                        break;
                    }
                }
                
                // Index 0 and index 2 are special-cased. Every other index is expected to have a
                // lookup table and intensity at the same position. A name not in the list gives null.
                if(idx == 0) { // Snow
                    // Snow is a two-stage group: a point-down pass followed by a vignette.
                    GPUImageFilterGroup group = new GPUImageFilterGroup();
                    group.addFilter(new GPUImagePointDownFilter());
                    
                    PointF centerPoint = new PointF(0.5f, 0.5f);
                    float[] vignetteColor = new float[] {0.0f, 0.0f, 0.0f};
                    // Centre point (0.5, 0.5) and black color {0, 0, 0} go in with the two
                    // trailing float values 0.0 and 1.0.
                    GPUImageVignetteFilter vignette = new GPUImageVignetteFilter(centerPoint, vignetteColor, 0.0f, 1.0f);
                    
                    group.addFilter(vignette);
                    
                    result = group;
                } else if(idx == 2) { // Dawn
                    // Dawn is its own filter class and takes the Context, instead of using a
                    // lookup table.
                    result = new DawnFilter(context);
                } else if(idx < filterNames.length) { // Lookup table
                    // Worked case: "filter_ortho" gives idx 7, so the table comes from
                    // lookupRawIds[7] and the strength is lookupIntensities[7], which is 1.0.
                    GPUImageLookupFilter filter = new GPUImageLookupFilter();
                    Bitmap bitmap = loadLookupBitmap(context, lookupRawIds[idx]);
                    filter.setBitmap(bitmap);
                    filter.setIntensity(lookupIntensities[idx]);
                    result = filter;
                }
            } else if(type == FilterInfo.TYPE_PLUGIN) {
                // Built from the plugin path and package name that the FilterInfo carries.
                result = FilterPluginLoader.loadFilter(context, info.getPluginPath(), info.getPackageName());
            } else if(type == FilterInfo.TYPE_ORIGINAL) { // Original
                // The base GPUImageFilter class, with no extra effect; this is the type
                // getFilterList gives its Original entry.
                result = new GPUImageFilter();
            }
        }
        return result;
    }
    
    // Raw lookup tables are stored encrypted and decrypted before decoding.
    public static Bitmap loadLookupBitmap(Context context, int rawId) {
        InputStream is = null;
        ByteArrayInputStream bais = null;
        Bitmap bitmap = null;
        try{
            is = context.getResources().openRawResource(rawId);
            // The buffer length comes from available(), so the encrypted resource is taken in one
            // read call before decryption.
            byte[] bytes = new byte[is.available()];
            is.read(bytes,0,is.available());
            byte[] result = Decryptor.decrypt(bytes, key);
            bais = new ByteArrayInputStream(result);
            // BitmapFactory.decodeStream returns null when the decrypted bytes do not form a
            // recognisable image, so bitmap can be null even without an exception.
            bitmap = BitmapFactory.decodeStream(bais);
        }catch(Throwable e){
            // Any Throwable, including OutOfMemoryError, is printed and swallowed, so the caller
            // sees only a null bitmap.
            e.printStackTrace();
            
        }finally{
            // The close calls sit in their own try, so a failure while closing is ignored and the
            // method still returns.
            try{
                is.close();
                bais.close();
            }catch(Throwable e){}
        }
        return bitmap;
    }
    
    /**
     * String form of the same decryption, using the same key as the lookup tables.
     */
    public static String decryptString(String source) {
        return Decryptor.decrypt(source, key);
    }
    
    /**
     * Throttled check for new store filters. It does nothing while the new-filter flag is already
     * set; otherwise it asks FilterUpdateChecker at most once per 15-minute window, measured from
     * the last stored check time.
     */
    public static void checkFilterUpdate(final Context context) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        // Defaults to false here, so on a fresh install the method goes on to the time check.
        boolean hasNew = preferences.getBoolean("pref_has_new_filter", false);
        
        if(!hasNew) {
            long lastCheckTime = preferences.getLong("pref_check_filter_update", 0L);
            long now = System.currentTimeMillis();
            // Elapsed minutes as a float: a last check 600000 ms ago gives 10.0 and is skipped,
            // while 900000 ms gives 15.0 and triggers a check.
            float mins = (now - lastCheckTime) / 60000.0F;
            
            // A stored time of 0 means no check was ever recorded, so the first call always
            // checks.
            if(lastCheckTime == 0L || mins >= 15.0F) {
                // Bound to the main looper, so the result is handled on the UI thread whichever
                // thread posts it.
                Handler h = new Handler(Looper.getMainLooper()) {
                    @Override
                    public void handleMessage(Message msg) {
                        // 10011 is the same code passed to FilterUpdateChecker.checkUpdate below;
                        // messages with any other code are ignored.
                        if(msg.what == 10011) {
                            Long[] itemIds = (Long[]) msg.obj;
                            boolean newFilter = false;
                            // Only the second element decides the flag: {5, 0} gives false and {5,
                            // 3} gives true. A null array or one shorter than two counts as no new
                            // filter.
                            if(itemIds != null && itemIds.length >= 2) {
                                newFilter = itemIds[1] != 0L;
                            }
                            
                            // The check time and the flag are written together, and only here, so
                            // the 15-minute window starts when a result arrives rather than when
                            // the request is sent. commit() writes synchronously.
                            preferences.edit().putLong("pref_check_filter_update", System.currentTimeMillis()).putBoolean("pref_has_new_filter", newFilter).commit();
                        }
                    }
                };
                
                // Starts the check and returns at once; all preference updates happen later, in
                // the handler above.
                FilterUpdateChecker.checkUpdate(context, h, 10011);
            }
        }
    }
    
    /**
     * Defaults to true, unlike the read of the same key in checkFilterUpdate, so this reports a
     * new filter until something has written the key. It uses the application context, so it needs
     * no Context argument.
     */
    public static boolean hasNewFilter() {
        return PreferenceManager.getDefaultSharedPreferences(CameraApp.getApplication()).getBoolean("pref_has_new_filter", true);
    }
    
    public static void clearNewFilterFlag() {
        // apply() writes to disk in the background, but the in-memory value changes at once, so a
        // following hasNewFilter call already returns false.
        PreferenceManager.getDefaultSharedPreferences(CameraApp.getApplication()).edit().putBoolean("pref_has_new_filter", false).apply();
    }
    
    /**
     * Builds the strip list from the store manager's local filters. Original is inserted at index
     * 0, then More, when the store is shown, is inserted at 0 ahead of it. With local filters [A,
     * B] the result is [More, Original, A, B], or [Original, A, B] when the store is hidden. The
     * insertions go into the list object getLocalFilters returned, and that same object is
     * returned.
     */
    public static ArrayList getFilterList(Context context) {
        ArrayList filters = FilterStoreManager.getInstance().getLocalFilters();
        
        FilterInfo original = new FilterInfo();
        original.setName("Original");
        original.setType(FilterInfo.TYPE_ORIGINAL);
        original.setPackageName("com.pg.hcamera.imagefilter.plugins.original");
        filters.add(0, original);
        
        if(!AppConfigUtils.isStoreHidden()) {
            FilterInfo more = new FilterInfo();
            more.setName("More");
            more.setType(FilterInfo.TYPE_MORE);
            filters.add(0, more);
        }
        
        return filters;
    }
    
    /**
     * Keeps one flag per mode by appending the mode number to the key, so mode 2 writes
     * pref_show_edit_mosaic2; commit() finishes the write before returning.
     */
    public static void markMosaicEditShown(Context context, int mode) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("pref_show_edit_mosaic" + mode, true).commit();
    }
    
    /**
     * Matches by exact class name, e.g. com.pg.hcamera.imagefilter.plugins.sweet.PluginFilter, so
     * a subclass or another class in the same package does not match. getClass() is called
     * directly, so the filter has to be non-null.
     */
    private static boolean isAdvancedPlugin(GPUImageFilter filter) {
        boolean result = false;
        
        String className = filter.getClass().getName();
        for(String pluginPackage: advancedPluginPackages) {
            if((pluginPackage + ".PluginFilter").equals(className)) {
                result = true;
                break;
            }
        }
        
        return result;
    }
    
    /**
     * Sets the value twice: through the public setIntensity, then by writing the plugin's
     * mIntentsity field directly. A reflective failure is logged, and the setIntensity call
     * already made stays in effect.
     */
    private static void setAdvancedIntensity(GPUImageFilter filter, float value) {
        filter.setIntensity(value);
        
        try {
            // getDeclaredField finds only fields declared on that exact class. Advanced plugins
            // therefore must declare mIntentsity on the PluginFilter class itself, intensity
            // plugins one superclass up (see setSuperclassIntensity), and Reminiscent two superclasses
            // up (see setReminiscentIntensity).
            Field mIntentsity = filter.getClass().getDeclaredField("mIntentsity");
            // setAccessible allows the field to be written from outside the plugin class even when
            // it is not public.
            mIntentsity.setAccessible(true);
            mIntentsity.setFloat(filter, value);
        } catch(Throwable e) {
            Logger.logException(FilterHelper.class.getName(), "", e);
        }
    }
    
    /**
     * Reads the same field. If the lookup fails, the logged default of 1.0 is returned, so a
     * failure reads the same as full intensity.
     */
    private static float getAdvancedIntensity(GPUImageFilter filter) {
        float result = 1.0f;
        
        try {
            Field mIntentsity = filter.getClass().getDeclaredField("mIntentsity");
            mIntentsity.setAccessible(true);
            result = mIntentsity.getFloat(filter);
        } catch(Throwable e) {
            Logger.logException(FilterHelper.class.getName(), "", e);
        }
        
        return result;
    }
    
    /**
     * Null-safe exact-name test against intensityPluginPackages; null returns false.
     */
    public static boolean isIntensityPlugin(GPUImageFilter filter) {
        boolean result = false;
        if(filter != null) {
            String className = filter.getClass().getName();
            for(String pluginPackage: intensityPluginPackages) {
                if((pluginPackage + ".PluginFilter").equals(className)) {
                    result = true;
                    break;
                }
            }
        }
        
        return result;
    }
    
    /**
     * Same exact-name test against subsetPluginPackages; since that list is drawn from
     * intensityPluginPackages, every match here also passes isIntensityPlugin.
     */
    public static boolean isSubsetPlugin(GPUImageFilter filter) {
        boolean result = false;
        if(filter != null) {
            String className = filter.getClass().getName();
            for(String pluginPackage: subsetPluginPackages) {
                if((pluginPackage + ".PluginFilter").equals(className)) {
                    result = true;
                    break;
                }
            }
        }
        
        return result;
    }
    
    /**
     * Like setAdvancedIntensity, but the field is looked up on the direct superclass of the
     * plugin's class; Field.setFloat then writes it on the filter instance, which inherits that
     * field.
     */
    private static void setSuperclassIntensity(GPUImageFilter filter, float value) {
        filter.setIntensity(value);
        
        try {
            Field mIntentsity = filter.getClass().getSuperclass().getDeclaredField("mIntentsity");
            mIntentsity.setAccessible(true);
            mIntentsity.setFloat(filter, value);
        } catch(Throwable e) {
            Logger.logException(FilterHelper.class.getName(), "", e);
        }
    }
    
    /**
     * Reads the superclass field that setSuperclassIntensity writes, and returns 1.0 when
     * reflection fails.
     */
    private static float getSuperclassIntensity(GPUImageFilter filter) {
        float result = 1.0f;
        
        try {
            Field mIntentsity = filter.getClass().getSuperclass().getDeclaredField("mIntentsity");
            mIntentsity.setAccessible(true);
            result = mIntentsity.getFloat(filter);
        } catch(Throwable e) {
            Logger.logException(FilterHelper.class.getName(), "", e);
        }
        
        return result;
    }    
    
    /**
     * Null-safe exact match on the reminiscent plugin's PluginFilter class name.
     */
    public static boolean isReminiscentFilter(GPUImageFilter filter) {
        boolean result = false;
        if(filter != null) {
            String className = filter.getClass().getName();
            
            if("com.pg.hcamera.imagefilter.plugins.reminiscent.PluginFilter".equals(className)) {
                result = true;
            }
        }
        return result;
    }
    
    /**
     * Walks two superclass levels up from PluginFilter to find mIntentsity. If the chain is
     * shorter, getSuperclass() yields null, and the resulting exception is caught and logged after
     * setIntensity has already run.
     */
    private static void setReminiscentIntensity(GPUImageFilter filter, float value) {
        filter.setIntensity(value);
        
        try {
            Field innerField = filter.getClass().getSuperclass().getSuperclass().getDeclaredField("mIntentsity");
            innerField.setAccessible(true);
            innerField.setFloat(filter, value);
        } catch(Throwable e) {
            Logger.logException(FilterHelper.class.getName(), "", e);
        }
    }
    
    /**
     * Reads the same two-levels-up field, with 1.0 on any failure.
     */
    private static float getReminiscentIntensity(GPUImageFilter filter) {
        float result = 1.0f;
        
        try {
            Field mIntentsity = filter.getClass().getSuperclass().getSuperclass().getDeclaredField("mIntentsity");
            mIntentsity.setAccessible(true);
            result = mIntentsity.getFloat(filter);
        } catch(Throwable e) {
            Logger.logException(FilterHelper.class.getName(), "", e);
        }
        
        return result;
    }
    
    /**
     * Unlike the other name tests, this calls getClass() with no null test; every caller in this
     * class rejects null first.
     */
    public static boolean isLoriFilter(GPUImageFilter filter) {
        return "com.pg.hcamera.imagefilter.plugins.lori.PluginFilter".equals(filter.getClass().getName());
    }
    
    /**
     * Treats the Lori plugin as a group. getFilters, declared on PluginFilter's superclass,
     * returns its parts, and the reading comes from the float mIntensity of the element at index
     * 1, typed through the nested PostProcessFilter class.
     */
    private static float getLoriIntensity(GPUImageFilter filter) {
        float result = 1.0f;
        
        try {
            Method getFilters = filter.getClass().getSuperclass().getDeclaredMethod("getFilters");
            List filters = (List) getFilters.invoke(filter);
            // Loaded through the filter's own class loader, so the name resolves among the
            // plugin's classes rather than the app's.
            Class postProcessClass = filter.getClass().getClassLoader().loadClass("com.pg.hcamera.imagefilter.plugins.lori.PluginFilter$PostProcessFilter");
            Field mIntensity = postProcessClass.getDeclaredField("mIntensity");
            mIntensity.setAccessible(true);
            // A list with fewer than two entries throws here; the catch logs it, and 1.0 is
            // returned.
            result = mIntensity.getFloat(filters.get(1));
        } catch(Throwable e) {
            Logger.logException(FilterHelper.class.getName(), "", e);
        }
        
        return result;
    }    
    
    /**
     * After the ordinary setIntensity call, writes mIntentsity on the element at index 0, typed
     * through the plugin's own GPUImageLookupFilter class loaded from its class loader.
     */
    private static void setLoriIntensity(GPUImageFilter filter, float value) {
        filter.setIntensity(value);
        
        try {
            Method getFilters = filter.getClass().getSuperclass().getDeclaredMethod("getFilters");
            List filters = (List) getFilters.invoke(filter);
            Class lookupClass = filter.getClass().getClassLoader().loadClass("com.pg.hcamera.imagefilter.plugins.lori.GPUImageLookupFilter");
            Field mIntentsity = lookupClass.getDeclaredField("mIntentsity");
            mIntentsity.setAccessible(true);
            
            mIntentsity.setFloat(filters.get(0), value);
        } catch(Throwable e) {
            Logger.logException(FilterHelper.class.getName(), "", e);
        }
    }    
    
    /**
     * Exact match on the sketch plugin's PluginFilter class name; like isLoriFilter, it calls
     * getClass() without a null test.
     */
    private static boolean isSketchFilter(GPUImageFilter filter) {
        return "com.pg.hcamera.imagefilter.plugins.sketch.PluginFilter".equals(filter.getClass().getName());
    }
    
    // Maps an intensity in [0, 1] to a line size in [0.5, 6.0].
    private static void setSketchIntensity(GPUImageFilter filter, float value) {
        try {
            // Unlike the other setters, it never calls filter.setIntensity; the line size set
            // through the plugin's setLineSize method is the only state changed.
            Method setLineSize = filter.getClass().getDeclaredMethod("setLineSize", float.class);
            setLineSize.setAccessible(true);
            // E.g. 0.0 gives 0.5, 0.5 gives 3.25 and 1.0 gives 6.0; values outside [0, 1] are not
            // clamped and go through the same formula.
            setLineSize.invoke(filter, value * (6.0f - 0.5f) + 0.5f);
        } catch(Throwable e) {
            Logger.logException(FilterHelper.class.getName(), "", e);
        }
    }  
    
    /**
     * Reads the field mLineSize directly, while the setter goes through the setLineSize method.
     */
    private static float getSketchIntensity(GPUImageFilter filter) {
        float result = 1.0f;
        
        try {
            Field mLineSize = filter.getClass().getDeclaredField("mLineSize");
            mLineSize.setAccessible(true);
            // Inverse of the setter's formula: a stored line size of 3.25 reads back as (3.25 -
            // 0.5) / 5.5 = 0.5.
            result = (mLineSize.getFloat(filter) - 0.5f) / (6.0f - 0.5f);
        } catch(Throwable e) {
            Logger.logException(FilterHelper.class.getName(), "", e);
        }
        
        return result;
    }
    
    /**
     * Null gives false. The named plugin kinds report true whatever their own isSupportIntensity
     * says, and any other filter defers to isSupportIntensity.
     */
    public static boolean supportsIntensity(GPUImageFilter filter) {
        boolean result = true;
        
        if(filter == null) {
            result = false;
        } else if(isAdvancedPlugin(filter) || isIntensityPlugin(filter)
                || isReminiscentFilter(filter) || isLoriFilter(filter) || isSketchFilter(filter)) {
            result = true;
        } else {
            result = filter.isSupportIntensity();
        }
        
        return result;
    }

    /**
     * The filter's own isSupportIntensity is checked first, so a plugin that reports support is
     * driven only through setIntensity and never reaches the reflective helpers. The name lists
     * behind the later tests share no package, so at most one of them matches a given filter.
     */
    public static void setFilterIntensity(GPUImageFilter filter, float intensity) {
        if(filter != null) {
            if(filter.isSupportIntensity()) {
                filter.setIntensity(intensity);
            } else if(isAdvancedPlugin(filter)) {
                setAdvancedIntensity(filter, intensity);
            } else if(isIntensityPlugin(filter)) {
                setSuperclassIntensity(filter, intensity);
            } else if(isReminiscentFilter(filter)) {
                setReminiscentIntensity(filter, intensity);
            } else if(isLoriFilter(filter)) {
                setLoriIntensity(filter, intensity);
            } else if(isSketchFilter(filter)) {
                setSketchIntensity(filter, intensity);
            } else {
                // A filter that matches no name still gets a plain setIntensity call, the same as
                // the first branch.
                filter.setIntensity(intensity);
            }
        }
    }
    
    /**
     * Puts each filter kind back to its neutral value, using the same branch order as
     * setFilterIntensity.
     */
    public static void resetFilterIntensity(GPUImageFilter filter) {
        if(filter != null) {
            if(filter.isSupportIntensity()) {
                filter.setIntensity(1.0f);
            } else if(isAdvancedPlugin(filter)) {
                setAdvancedIntensity(filter, 1.0f);
            } else if(isIntensityPlugin(filter)) {
                setSuperclassIntensity(filter, 1.0f);
            } else if(isReminiscentFilter(filter)) {
                setReminiscentIntensity(filter, 1.0f);
            } else if(isLoriFilter(filter)) {
                setLoriIntensity(filter, 1.0f);
            } else if(isSketchFilter(filter)) {
                // Resets to about 1/11, which the setter maps to 0.09090909 * 5.5 + 0.5 = 1.0.
                // That is a line size of 1, not the 6.0 an input of 1.0 would give.
                setSketchIntensity(filter, 0.09090909f);
            } else {
                filter.setIntensity(1.0f);
            }
        }
    }    
    
    /**
     * Uses the same branch order as setFilterIntensity; null returns 1.0, the same value each
     * reflective getter returns when its lookup fails.
     */
    public static float getFilterIntensity(GPUImageFilter filter) {
        float result = 1.0f;
        if(filter == null) {
            result = 1.0f;
        } else if(filter.isSupportIntensity()) {
            result = filter.getIntensity();
        } else if(isAdvancedPlugin(filter)) {
            result = getAdvancedIntensity(filter);
        } else if(isIntensityPlugin(filter)) {
            result = getSuperclassIntensity(filter);
        } else if(isReminiscentFilter(filter)) {
            result = getReminiscentIntensity(filter);
        } else if(isLoriFilter(filter)) {
            result = getLoriIntensity(filter);
        } else if(isSketchFilter(filter)) {
            result = getSketchIntensity(filter);
        } else {
            result = filter.getIntensity();
        }
        
        return result;
    }
    
    /**
     * Membership test against eight fixed package names, with the array built anew on every call;
     * a null argument equals no entry and returns false.
     */
    public static boolean isSpecialEffectPackage(String pluginPackage) {
        boolean result = false;
        
        String[] specialPlugins = new String[] {
                "com.pg.hcamera.imagefilter.plugins.halo", // halo
                "com.pg.hcamera.imagefilter.plugins.genial", // genial
                "com.pg.hcamera.imagefilter.plugins.horror", // horror
                "com.pg.hcamera.imagefilter.plugins.pumpkin", // pumpkin
                "com.pg.hcamera.imagefilter.plugins.spider", // spider
                "com.pg.hcamera.imagefilter.plugins.together", // together
                "com.pg.hcamera.imagefilter.plugins.rainbow", // rainbow
                "com.pg.hcamera.imagefilter.plugins.claw", // claw
        };
        
        for(String pluginName: specialPlugins) {
            if(pluginName.equals(pluginPackage)) {
                result = true;
                break;
            }
        }
        
        return result;
    }
    
    /**
     * Reflective mode goes through applyRotationReflective, which converts the rotation to degrees
     * for the plugin's own Rotation type. Otherwise the app's Rotation is set directly, with both
     * flip flags false and no degree swap.
     */
    public static void applyRotation(GPUImageFilter filter, Rotation rotation, boolean isReflect) {
        if(isReflect) {
            applyRotationReflective(filter, rotation);
        } else {
            filter.setRotation(rotation, false, false);
        }
    }
    
    // Plugin filters carry their own Rotation class, so rotation is applied through reflection.
    @SuppressWarnings("unchecked")
    public static void applyRotationReflective(GPUImageFilter filter, Rotation rotation) {
        try {
            int internalRotation;
            // The quarter turns are swapped: ROTATION_90 becomes 270 and ROTATION_270 becomes 90.
            // 180 stays 180, and any other value becomes 0.
            if(rotation == Rotation.ROTATION_90) {
                internalRotation = 270;
            } else if(rotation == Rotation.ROTATION_270) {
                internalRotation = 90;
            } else if(rotation == Rotation.ROTATION_180) {
                internalRotation = 180;
            } else {
                internalRotation = 0;
            }
            
            Class clazz = filter.getClass();
            // Comparing the superclass simple name matches any class with that name, including a
            // copy loaded from a plugin, which an instanceof test against the app's types would
            // not.
            if(clazz.getSuperclass().getSimpleName().equals("GPUImageTwoInputFilter")) {
                // The Rotation type is looked up in the filter's own package through its class
                // loader. fromInt is static, so it is invoked with null, and it converts the
                // degrees; ROTATION_90 arrives as fromInt(270).
                Class rotationClass = clazz.getClassLoader().loadClass(clazz.getPackage().getName() + ".Rotation");
                Method fromInt = rotationClass.getDeclaredMethod("fromInt", int.class);
                Object rotationObject = fromInt.invoke(null, internalRotation);

                // setRotation is taken from the direct superclass, with the plugin's Rotation type
                // in its signature; both flip flags are passed as false.
                Method setRotation = clazz.getSuperclass().getDeclaredMethod("setRotation", rotationClass, boolean.class, boolean.class);
                setRotation.invoke(filter, rotationObject, false, false);
            } else if(filter instanceof GPUImageFilterGroup) {
                GPUImageFilterGroup group = (GPUImageFilterGroup) filter;
                for(GPUImageFilter child: (List<GPUImageFilter>) group.getMergedFilters()) {
                    Class childClass = child.getClass();
                    if(childClass.getSuperclass().getSimpleName().equals("GPUImageTwoInputFilter")) {
                        Class rotationClass = childClass.getClassLoader().loadClass(childClass.getPackage().getName() + ".Rotation");
                        Method fromInt = rotationClass.getDeclaredMethod("fromInt", int.class);
                        Object rotationObject = fromInt.invoke(null, internalRotation);

                        Method setRotation = childClass.getSuperclass().getDeclaredMethod("setRotation", rotationClass, boolean.class, boolean.class);
                        setRotation.invoke(child, rotationObject, false, false);
                    } else {
                        applyRotationToGroup(child, internalRotation);
                    }
                }
            } else if(clazz.getSuperclass().getSimpleName().equals("GPUImageFilterGroup")) {
                Method getMergedFilters = clazz.getSuperclass().getDeclaredMethod("getMergedFilters");
                List<GPUImageFilter> filters = (List<GPUImageFilter>) getMergedFilters.invoke(filter);
                for(GPUImageFilter child: filters) {
                    Class childClass = child.getClass();
                    if(childClass.getSuperclass().getSimpleName().equals("GPUImageTwoInputFilter")) {
                        Class rotationClass = childClass.getClassLoader().loadClass(childClass.getPackage().getName() + ".Rotation");
                        Method fromInt = rotationClass.getDeclaredMethod("fromInt", int.class);
                        Object rotationObject = fromInt.invoke(null, internalRotation);

                        Method setRotation = childClass.getSuperclass().getDeclaredMethod("setRotation", rotationClass, boolean.class, boolean.class);
                        setRotation.invoke(child, rotationObject, false, false);
                    } else {
                        applyRotationToGroup(child, internalRotation);
                    }
                }
            }
        } catch(Throwable e) {
            // One try wraps every child, so a single failing child stops the loop and the children
            // after it keep their old rotation.
            Logger.logException(FilterHelper.class.getName(), "", e);
        }
    }   
    
    /**
     * Handles one nested level. Inside a plugin group, only children whose superclass is named
     * GPUImageTwoInputFilter are rotated, and all other children, deeper groups included, are
     * skipped. internalRotation arrives already converted, e.g. 270 for ROTATION_90.
     */
    @SuppressWarnings("unchecked")
    public static void applyRotationToGroup(GPUImageFilter filter, int internalRotation) {
        try {
            Class clazz = filter.getClass();
            if(clazz.getSuperclass().getSimpleName().equals("GPUImageFilterGroup")) {
                Method getMergedFilters = clazz.getSuperclass().getDeclaredMethod("getMergedFilters");
                List<GPUImageFilter> filters = (List<GPUImageFilter>) getMergedFilters.invoke(filter);
                for(GPUImageFilter child: filters) {
                    Class childClass = child.getClass();
                    if(childClass.getSuperclass().getSimpleName().equals("GPUImageTwoInputFilter")) {
                        Class rotationClass = childClass.getClassLoader().loadClass(childClass.getPackage().getName() + ".Rotation");
                        Method fromInt = rotationClass.getDeclaredMethod("fromInt", int.class);
                        Object rotationObject = fromInt.invoke(null, internalRotation);

                        Method setRotation = childClass.getSuperclass().getDeclaredMethod("setRotation", rotationClass, boolean.class, boolean.class);
                        setRotation.invoke(child, rotationObject, false, false);
                    }
                }
            }
        } catch(Throwable e) {
            Logger.logException(FilterHelper.class.getName(), "", e);
        }
    }
}
