/*
 * Hands the clock's two broadcasts to one callback kept in a static field, so every receiver
 * instance reaches the same registered callback. Broadcasts that arrive before a callback is set,
 * or that carry any other action, are dropped.
 */
package com.pg.hcamera.screenlock.util.alarmClock;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;

/**
 * Hears the alarm clock: its alert counts as a ringing call, its end as idle.
 */
public class AlarmReceiver extends BroadcastReceiver {
    public static final String ACTION_ALARM_ALERT = "com.android.deskclock.ALARM_ALERT";
    public static final String ACTION_ALARM_DONE = "com.android.deskclock.ALARM_DONE";

    /**
     * Static, so every instance of the receiver sees the same callback; calling the setter again
     * replaces the previous one.
     */
    private static AlarmClockCallback sCallback;

    public static void setAlarmClockCallback(AlarmClockCallback callback) {
        sCallback = callback;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Copied into a local once, so the null check and the call below both use the same
        // callback even if the setter runs in between.
        AlarmClockCallback callback = sCallback;
        if (callback == null) {
            return;
        }
        if (ACTION_ALARM_ALERT.equals(intent.getAction())) {
            callback.onCallStateChanged(TelephonyManager.CALL_STATE_RINGING);
        } else if (ACTION_ALARM_DONE.equals(intent.getAction())) {
            callback.onCallStateChanged(TelephonyManager.CALL_STATE_IDLE);
        }
    }
}
