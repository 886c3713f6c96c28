/*
 * Puts a clock on the lock screen's main view and acts as the ScreenEventHub's keyguard controller
 * and primary listener. The hub's dismiss, setVisible and setEnabled calls become unlock,
 * unlock-to-camera and unlock-to-call on the UnlockCallback. The clock exists only from init until
 * onDestroy, which undoes init.
 */
package com.pg.hcamera.screenlock.engine;

import android.content.Context;
import android.graphics.Color;
import android.text.format.DateFormat;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.pg.hcamera.screenlock.callback.UnlockCallback;

import java.util.Date;

/**
 * Runs the lock view (a clock) inside the main view. It takes the hub's unlock requests and
 * hands them to the UnlockCallback, and updates the clock on each time tick.
 */
public class LockScreenController implements ScreenEventHub.KeyguardController,
        ScreenEventHub.ScreenEventListener {
    private final NewMainView mainView;
    private final FrameLayout.LayoutParams layoutParams;
    private final UnlockCallback unlockCallback;
    private final ScreenEventHub screenEventHub;
    private TextView clockView;

    /**
     * isLocker is true when the controller runs on the lock screen itself.
     */
    public LockScreenController(Context context, NewMainView mainView, FrameLayout.LayoutParams layoutParams,
            UnlockCallback unlockCallback, ScreenEventHub screenEventHub, boolean isLocker) {
        this.mainView = mainView;
        this.layoutParams = layoutParams;
        this.unlockCallback = unlockCallback;
        this.screenEventHub = screenEventHub;
    }

    public boolean init(Context context) {
        clockView = new TextView(context);
        clockView.setTextColor(Color.WHITE);
        clockView.setTextSize(48);
        clockView.setGravity(Gravity.CENTER);
        // Calling init twice adds a second clock view, and refresh then updates only the latest
        // one.
        mainView.addView(clockView, layoutParams);
        screenEventHub.setKeyguardController(this);
        screenEventHub.setPrimaryListener(this);
        // Shows the time at once rather than waiting for the next time tick.
        refresh();
        return true;
    }

    public void refresh() {
        // Null before init and after onDestroy, and then nothing happens; getTimeFormat follows
        // the phone's 12- or 24-hour setting.
        if (clockView != null) {
            clockView.setText(DateFormat.getTimeFormat(clockView.getContext()).format(new Date()));
        }
    }

    public void onStart() {
    }

    public void onResume() {
        refresh();
    }

    public void onPause() {
    }

    public void onStop() {
    }

    public void onDestroy() {
        // Unregisters from the hub first, so that no time tick reaches a removed clock.
        screenEventHub.clearListeners();
        mainView.removeView(clockView);
        clockView = null;
    }

    @Override
    public void dismiss() {
        unlockCallback.handleUnlock();
    }

    @Override
    public void setVisible(boolean visible) {
        // The visible flag is passed on as releaseResources, so true also leaves the lock screen.
        unlockCallback.handleUnlockToCamera(visible);
    }

    @Override
    public void setEnabled(boolean enabled) {
        unlockCallback.handleUnlockToCall(enabled);
    }

    @Override
    public void onMessage(int eventCode) {
        // Any other event code is ignored.
        if (eventCode == ScreenEventHub.EVENT_TIME_TICK) {
            refresh();
        }
    }

    @Override
    public void onNotify(int eventCode) {
    }
}
