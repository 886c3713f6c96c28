package com.pg.hcamera.screenlock.util;

public interface PowerStateListener {
    /** The screen went off. */
    void onScreenOffCheck();

    /** A TelephonyManager.CALL_STATE_* value. */
    void onCallStateChanged(int state);
}
