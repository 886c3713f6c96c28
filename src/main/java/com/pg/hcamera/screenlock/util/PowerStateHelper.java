/*
 * Relays broadcasts for the lock screen. start() registers one receiver for screen-off and
 * phone-state broadcasts, and each broadcast goes to every listener as onScreenOffCheck or as a
 * TelephonyManager call state. stop() unregisters the receiver, but listeners stay added across
 * stop and start.
 */
package com.pg.hcamera.screenlock.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.telephony.TelephonyManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Tells its listeners when the screen goes off and when the phone's call state changes, from
 * start() until stop().
 */
public class PowerStateHelper {
    private static PowerStateHelper sInstance;

    private final Context context;
    private final List<PowerStateListener> listeners = new ArrayList<PowerStateListener>();
    private BroadcastReceiver receiver;

    private PowerStateHelper(Context context) {
        this.context = context;
    }

    public static synchronized PowerStateHelper getInstance(Context context) {
        if (sInstance == null) {
            // Keeps the application context, so the singleton holds no activity; the contexts of
            // later callers are ignored.
            sInstance = new PowerStateHelper(context.getApplicationContext());
        }
        return sInstance;
    }

    public void start() {
        // A second start while registered returns here, so the receiver is never registered twice.
        if (receiver != null) {
            return;
        }
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                // A copy, as a listener may remove itself while it is told.
                for (PowerStateListener listener : new ArrayList<PowerStateListener>(listeners)) {
                    if (Intent.ACTION_SCREEN_OFF.equals(intent.getAction())) {
                        listener.onScreenOffCheck();
                    } else {
                        // Any action other than screen off is the phone-state action, the only
                        // other one in the filter.
                        listener.onCallStateChanged(callState(intent.getStringExtra(TelephonyManager.EXTRA_STATE)));
                    }
                }
            }
        };
        IntentFilter filter = new IntentFilter(Intent.ACTION_SCREEN_OFF);
        filter.addAction(TelephonyManager.ACTION_PHONE_STATE_CHANGED);
        context.registerReceiver(receiver, filter);
    }

    public void stop() {
        if (receiver != null) {
            context.unregisterReceiver(receiver);
            // Cleared so that a later start registers afresh and a second stop unregisters
            // nothing.
            receiver = null;
        }
    }

    public void addListener(PowerStateListener listener) {
        // A listener added twice is still told only once per event.
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(PowerStateListener listener) {
        listeners.remove(listener);
    }

    private static int callState(String state) {
        if (TelephonyManager.EXTRA_STATE_RINGING.equals(state)) {
            return TelephonyManager.CALL_STATE_RINGING;
        } else if (TelephonyManager.EXTRA_STATE_OFFHOOK.equals(state)) {
            return TelephonyManager.CALL_STATE_OFFHOOK;
        }
        // An idle state, an unknown state or a missing extra all map to idle.
        return TelephonyManager.CALL_STATE_IDLE;
    }
}
