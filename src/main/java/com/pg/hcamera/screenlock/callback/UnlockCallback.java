package com.pg.hcamera.screenlock.callback;

/**
 * What the lock screen does when the user unlocks it. releaseResources: leave the lock screen
 * as well as opening the target.
 */
public interface UnlockCallback {
    void handleUnlock();

    void handleUnlockToCamera(boolean releaseResources);

    void handleUnlockToCall(boolean releaseResources);
}
