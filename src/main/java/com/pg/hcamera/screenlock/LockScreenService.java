/*
 * Keeps one lock screen overlay alive as a sticky service, and forces it out when the service is
 * destroyed.
 */
package com.pg.hcamera.screenlock;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.pg.hcamera.screenlock.engine.LockScreenOverlay;

/**
 * Shows the lock screen overlay when started, unless it is showing already.
 */
public class LockScreenService extends Service {
    private LockScreenOverlay overlay;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A start while the overlay still shows does nothing, so repeated starts never stack
        // overlays.
        if (overlay == null || !overlay.isShowing()) {
            overlay = new LockScreenOverlay(getApplicationContext());
            overlay.initialize(false);
        }
        // START_STICKY makes the system restart the service after killing it, and the restart
        // shows a new overlay.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        if (overlay != null) {
            overlay.forceExit();
        }
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
