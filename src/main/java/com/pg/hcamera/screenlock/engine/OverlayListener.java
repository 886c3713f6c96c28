package com.pg.hcamera.screenlock.engine;

/**
 * Told when the lock screen's view is ready to be woken.
 */
public interface OverlayListener {
    void onWake();
}
