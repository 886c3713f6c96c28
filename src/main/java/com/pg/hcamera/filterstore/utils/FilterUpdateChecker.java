package com.pg.hcamera.filterstore.utils;

import android.content.Context;
import android.os.Handler;
import android.preference.PreferenceManager;

import com.pg.hcamera.filterstore.bean.FilterInfo;
import com.pg.hcamera.filterstore.manager.FilterStoreManager;
import com.pg.hcamera.log.Logger;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.HashSet;
import java.util.Set;

/**
 * Asks the filter store which filters it lists. Each line of its answer is "itemId packageName".
 */
public class FilterUpdateChecker {
    public static final String DEFAULT_STORE_URL = "http://store.example/filter/list.txt";

    /**
     * On a background thread; replies to the handler with what and Long[] {the newest item id
     * listed, the newest id whose package is not a local filter, or 0}. No reply on an error.
     */
    public static void checkUpdate(final Context context, final Handler handler, final int what) {
        final String url = PreferenceManager.getDefaultSharedPreferences(context)
                .getString("pref_filter_store_url", DEFAULT_STORE_URL);
        new Thread(new Runnable() {
            @Override
            public void run() {
                Set<String> local = new HashSet<String>();
                for (Object info : FilterStoreManager.getInstance().getLocalFilters()) {
                    local.add(((FilterInfo) info).getPackageName());
                }
                long newest = 0L;
                long newestNew = 0L;
                try (BufferedReader reader = new BufferedReader(
                        new InputStreamReader(new URL(url).openStream(), "UTF-8"))) {
                    String line;
                    while ((line = reader.readLine()) != null) {
                        String[] parts = line.trim().split("\\s+");
                        if (parts.length == 2) {
                            long itemId = Long.parseLong(parts[0]);
                            newest = Math.max(newest, itemId);
                            if (!local.contains(parts[1])) {
                                newestNew = Math.max(newestNew, itemId);
                            }
                        }
                    }
                } catch (Exception e) {
                    Logger.logException(FilterUpdateChecker.class.getName(), "checkUpdate " + url, e);
                    return;
                }
                handler.sendMessage(handler.obtainMessage(what, new Long[] {newest, newestNew}));
            }
        }).start();
    }
}
