package com.pg.hcamera.screenlock.util.alarmClock;

public interface AlarmClockCallback {
    /** CALL_STATE_RINGING while the alarm clock rings, CALL_STATE_IDLE when it is done. */
    void onCallStateChanged(int state);
}
