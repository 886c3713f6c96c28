/*
 * Shows a full-screen lock overlay as system windows and ties its lifetime to a
 * LockScreenController. initialize reads the screen size as portrait and adds a cover window and
 * the main view window. It then either starts the controller at once or gives mainView a
 * theme-init callback. The controller and a ScreenEventHub are built together in startController
 * and torn down together. An unlock callback runs exitOverlay, which tells KeyguardHelper, replays
 * pause, stop and destroy, unhooks the power and alarm callbacks and removes the windows; showing
 * tracks whether a controller is live and blocks a second initialize.
 */
package com.pg.hcamera.screenlock.engine;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.os.PowerManager;
import android.telephony.TelephonyManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.pg.hcamera.screenlock.callback.UnlockCallback;
import com.pg.hcamera.screenlock.keyguard.KeyguardHelper;
import com.pg.hcamera.screenlock.setting.LockSettings;
import com.pg.hcamera.screenlock.util.AppLogger;
import com.pg.hcamera.screenlock.util.DeviceFlags;
import com.pg.hcamera.screenlock.util.PowerStateHelper;
import com.pg.hcamera.screenlock.util.PowerStateListener;
import com.pg.hcamera.screenlock.util.ScreenMetrics;
import com.pg.hcamera.screenlock.util.alarmClock.AlarmClockCallback;
import com.pg.hcamera.screenlock.util.alarmClock.AlarmReceiver;

public class LockScreenOverlay implements UnlockCallback, NewMainView.MainViewCallback, OverlayListener,
        ScreenEventHub.ActivityCloseCallback, AlarmClockCallback, PowerStateListener {

    private Context context;
    private NewMainView mainView;
    private ScreenEventHub screenEventHub = null;
    private LockScreenController controller = null;

    private WindowManager windowManager;
    private WindowManager.LayoutParams coverParams;
    private WindowManager.LayoutParams mainViewParams;
    /**
     * Size and top margin for the content area inside mainView; addOverlayViews builds it and
     * hands it to the controller, and it is not used for the window itself.
     */
    private FrameLayout.LayoutParams mainViewFrameParams;

    private boolean isConfigured = false;
    private LayoutInflater layoutInflater = null;
    private ImageView coverImage = null;
    private boolean hasNavBar = false;
    /**
     * Defaults until initialize reads the display; after that, width is the shorter side and
     * height the longer.
     */
    private int screenWidth = 480;
    private int screenHeight = 800;
    /**
     * True only while a controller is live: set from controller != null after startController and
     * cleared in releaseResources.
     */
    private boolean showing = false;
    private PowerStateHelper powerHelper = null;
    /**
     * Changed only through setSuspended; removeViews resets it to false, and onWake reads it to
     * decide whether to pause right away.
     */
    private boolean suspended = false;
    private long lastWakeTime = 0L;
    private long lastSleepTime = 0L;

    public LockScreenOverlay(Context context) {
        this.context = context;
        // The shared power helper starts here, before initialize; releaseResources stops it.
        this.powerHelper = PowerStateHelper.getInstance(this.context.getApplicationContext());
        this.powerHelper.start();
    }

    public void initialize(boolean initAsync) {
        AppLogger.debug("cover", "初始化开始");
        // While showing is true the call does nothing, so initializing a live overlay twice adds
        // no windows.
        if (!showing) {
            windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            AppLogger.debug("spendingView", "mWindowManager:" + windowManager);
            layoutInflater = LayoutInflater.from(context);
            ScreenMetrics.init(context);
            // Forces portrait: a 1920x1080 reading gives screenWidth 1080 and screenHeight 1920.
            if (ScreenMetrics.displayWidth > ScreenMetrics.displayHeight) {
                screenWidth = ScreenMetrics.displayHeight;
                screenHeight = ScreenMetrics.displayWidth;
            } else {
                screenWidth = ScreenMetrics.displayWidth;
                screenHeight = ScreenMetrics.displayHeight;
            }

            hasNavBar = LockSettings.hasNavBar();
            // Must be set before addOverlayViews, which reads it to choose the cover window
            // height.
            isConfigured = true;
            // DisplayConfig fields are static, so these values are shared with every other reader
            // of that class.
            DisplayConfig.scale = ScreenMetrics.scale;
            DisplayConfig.scaledHeight = ScreenMetrics.scaleSize(screenHeight);
            DisplayConfig.scaledWidth = ScreenMetrics.scaleSize(screenWidth);

            mainView = new NewMainView(context);
            mainView.setCallBack(this);
            // The windows are added before any controller exists; if controller init fails,
            // startController removes them again.
            addOverlayViews();

            // On the async path no controller is started here and showing stays false; mainView
            // gets this overlay as its init-theme callback instead.
            if (initAsync) {
                mainView.setInitThemeCallback(this);
            } else {
                startController(context);
                showing = controller != null;
            }
            AlarmReceiver.setAlarmClockCallback(this);
            AppLogger.debug("cover", "初始化完成");
        }
    }


    @SuppressLint("NewApi")
    private void addOverlayViews() {
        coverParams = new WindowManager.LayoutParams();
        coverParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ERROR;
        coverParams.format = PixelFormat.RGBA_8888;
        coverParams.width = screenWidth;
        // initialize sets isConfigured to true before calling this, so on that path the cover gets
        // height 0 rather than the status bar height.
        coverParams.height = isConfigured ? 0 : ScreenMetrics.statusBarHeight;
        coverParams.x = 0;
        coverParams.y = 0;
        coverParams.gravity = Gravity.TOP | Gravity.RIGHT;
        // The cover never takes focus, and touches outside its bounds go to the windows behind it.
        coverParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN;
        coverParams.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;

        coverImage = new ImageView(context);
        windowManager.addView(coverImage, coverParams);

        /*
         * mainView
         */
        mainViewParams = new WindowManager.LayoutParams();
        mainViewParams.format = PixelFormat.RGBA_8888;
        if (DeviceFlags.usePhoneWindow) {
            mainViewParams.type = WindowManager.LayoutParams.TYPE_PHONE;
        } else {
            mainViewParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
        }

        // Takes the larger of the two heights. For example, a display height of 1776 and a real
        // height of 1920 give 1920, so the window also covers the navigation bar area.
        int maxScreenHeight = ScreenMetrics.getDisplayHeight();
        if (maxScreenHeight < ScreenMetrics.getRealHeight()) {
            maxScreenHeight = ScreenMetrics.getRealHeight();
        }
        mainViewParams.height = maxScreenHeight;
        mainViewParams.y = 0;
        mainViewParams.width = screenWidth;
        mainViewParams.gravity = Gravity.TOP | Gravity.RIGHT;
        mainViewParams.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;

        int mainViewHeight = maxScreenHeight;
        int padding = 0;
        // SHOW_WHEN_LOCKED and DISMISS_KEYGUARD let this window appear over the system keyguard
        // and move past it; TOUCHABLE_WHEN_WAKING lets a touch that wakes the device reach the
        // overlay.
        mainViewParams.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                | WindowManager.LayoutParams.FLAG_TOUCHABLE_WHEN_WAKING
                | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
                | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
                | WindowManager.LayoutParams.FLAG_LAYOUT_INSET_DECOR
                | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD;

        mainViewParams.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;

        if (DeviceFlags.hardwareAccelerated) {
            mainViewParams.flags |= WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED;

            // The full-screen system UI flags apply only when hardware acceleration and a
            // navigation bar are both present.
            if (hasNavBar) {
                mainViewParams.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_FULLSCREEN
                        | 0x8
                        | View.SYSTEM_UI_FLAG_LOW_PROFILE;
            }
        }

        // black bars cover the status bar and navigation bar areas
        if (!DeviceFlags.fullScreen) {
            int navBarHeight = ScreenMetrics.getNavBarHeight();
            if (!hasNavBar) {
                padding = ScreenMetrics.statusBarHeight;
            }
            // Worked case with maxScreenHeight 1920: with no nav bar, a status bar of 72 and a nav
            // height of 0, padding is 72, the content is 1848 and a 72-pixel black strip sits on
            // top. With a nav bar of 144, padding is 0 and the content is 1776.
            mainViewHeight = mainViewHeight - navBarHeight - padding;

            if (padding > 0) {
                View statusView = new View(context);
                statusView.setBackgroundColor(Color.BLACK);
                FrameLayout.LayoutParams statusParams = new FrameLayout.LayoutParams(screenWidth,
                        padding, Gravity.TOP | Gravity.LEFT);
                mainView.addView(statusView, statusParams);
            }

            if (navBarHeight > 0) {
                View navView = new View(context);
                navView.setBackgroundColor(Color.BLACK);
                FrameLayout.LayoutParams navParams = new FrameLayout.LayoutParams(screenWidth,
                        navBarHeight, Gravity.TOP | Gravity.LEFT);
                // Puts the strip at the bottom of the full window height, so in the 144 case it
                // starts at 1776.
                navParams.topMargin = maxScreenHeight - navBarHeight;
                mainView.addView(navView, navParams);
            }
        }

        mainViewFrameParams = new FrameLayout.LayoutParams(screenWidth, mainViewHeight,
                Gravity.TOP | Gravity.LEFT);
        // The content starts below the top strip; in full-screen mode padding stays 0 and the
        // content fills the whole window height.
        mainViewFrameParams.topMargin = padding;

        // mainView is added with the window params only; the frame params go to the controller in
        // startController.
        windowManager.addView(mainView, mainViewParams);
    }

    /**
     * Builds a new ScreenEventHub and controller on each call and routes the hub's close events
     * back to this overlay.
     */
    private void startController(Context context) {
        this.screenEventHub = new ScreenEventHub(context);
        this.screenEventHub.setActivityCloseCallback(this);
        this.controller = new LockScreenController(context, mainView, mainViewFrameParams, this, screenEventHub, true);
        // If init fails, both windows are removed and the hub and controller are dropped, so
        // callers see controller == null and set showing false.
        if (!controller.init(context)) {
            this.removeViews();
            this.screenEventHub.destroy();
            this.screenEventHub = null;
            this.controller = null;
        } else {
            // Broadcasts the system CLOSE_SYSTEM_DIALOGS action, which closes open system dialogs;
            // the power listener is added only on success.
            context.sendBroadcast(new Intent("android.intent.action.CLOSE_SYSTEM_DIALOGS"));
            if (powerHelper != null) {
                powerHelper.addListener(this);
            }
        }
    }

    /**
     * Each host lifecycle hook passes the call to the controller only if one exists, so it does
     * nothing before startController or after destroy.
     */
    public void onHostStart() {
        AppLogger.debug("cover", "onStart");

        if (controller != null) {
            controller.onStart();
        }
    }

    public void onHostResume() {
        AppLogger.debug("cover", "onresume");
        // Set before the call is passed on and cleared only in releaseResources; onScreenOffCheck
        // needs it to be true.
        DisplayConfig.resumed = true;

        if (controller != null) {
            controller.onResume();
        }
    }

    public void onHostPause() {
        AppLogger.debug("cover", "onpause");

        if (controller != null) {
            controller.onPause();
        }

    }

    public void onHostStop() {
        AppLogger.debug("cover", "onstop");

        if (controller != null) {
            controller.onStop();
        }
    }

    public void onHostDestroy() {
        AppLogger.debug("cover", "onDestory");

        // Nulling the controller makes later lifecycle calls and refreshController do nothing; the
        // views are removed even when no controller existed.
        if (controller != null) {
            controller.onDestroy();
            controller = null;
        }

        removeViews();
    }

    /**
     * Each removal has its own try, so one failing removal does not skip the others. During exit
     * this runs twice, once through onHostDestroy and once from the caller.
     */
    public void removeViews() {
        setSuspended(false);

        try {
            if (windowManager != null && coverImage != null) {
                windowManager.removeView(coverImage);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            if (windowManager != null && mainView != null) {
                windowManager.removeView(mainView);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            if (mainView != null) {
                mainView.removeAllViews();
                // Clears the theme callback so mainView no longer calls back into this overlay.
                mainView.setInitThemeCallback(null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The normal unlock path: KeyguardHelper is told first, then resources are released, then the
     * windows are removed.
     */
    private void exitOverlay() {
        AppLogger.debug("cover", "悬浮层退出 地址" + this.toString());
        KeyguardHelper.getInstance().onUnlock();
        releaseResources();
        removeViews();
    }

    /**
     * Runs in the reverse order of exitOverlay: the windows go first inside a try, and
     * releaseResources still runs if that step throws.
     */
    public void forceExit() {
        AppLogger.debug("cover", "悬浮层强制退出");
        try {
            KeyguardHelper.getInstance().onForceExit();
            removeViews();
        } catch (Exception e) {
            e.printStackTrace();
            AppLogger.error("cover", "悬浮层强制退出 出错：" + e.toString());
        }
        releaseResources();
    }

    /**
     * Replays pause, stop and destroy in that order, then unhooks the event hub, power listener
     * and alarm callback, and marks the overlay as not showing.
     */
    private void releaseResources() {
        onHostPause();
        onHostStop();
        onHostDestroy();

        if (screenEventHub != null) {
            screenEventHub.destroy();
            screenEventHub = null;
        }

        if (powerHelper != null) {
            powerHelper.removeListener(this);
            powerHelper.stop();
        }

        AlarmReceiver.setAlarmClockCallback(null);
        DisplayConfig.resumed = false;
        showing = false;
    }

    @Override
    public void handleActivityClose() {
    }

    @Override
    public void handleUnlock() {
        exitOverlay();
    }

    @Override
    public void handleUnlockToCamera(boolean releaseResources) {
        if (releaseResources) {
            exitOverlay();
        }
        KeyguardHelper.getInstance().onUnlockToCamera();
    }

    @Override
    public void handleUnlockToCall(boolean releaseResources) {
        if (releaseResources) {
            exitOverlay();
        }
        KeyguardHelper.getInstance().onUnlockToCall();
    }

    @Override
    public boolean onTouch(MotionEvent event) {
        return false;
    }

    @Override
    public void refreshController() {
        if (controller != null) {
            controller.refresh();
        }
    }

    public boolean isShowing() {
        return showing;
    }


    @Override
    public void onCallStateChanged(int state) {
        AppLogger.debug("cover", "callStatusChange");
        switch (state) {
            case TelephonyManager.CALL_STATE_IDLE:
                // No activity
                AppLogger.debug("cover", "CALL_STATE_IDLE");
                setMainViewVisible(true);
                break;

            case TelephonyManager.CALL_STATE_OFFHOOK:
                AppLogger.debug("cover", "CALL_STATE_OFFHOOK");
                break;

            case TelephonyManager.CALL_STATE_RINGING:
                AppLogger.debug("cover", "CALL_STATE_RINGING");
                setMainViewVisible(false);
                break;
        }
    }

    public void setMainViewVisible(boolean visible) {
        if (mainView != null) {
            mainView.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    public boolean isSuspended() {
        return suspended;
    }

    public void setSuspended(boolean suspended) {
        this.suspended = suspended;
    }

    @Override
    public void onScreenOffCheck() {
        if (showing && DisplayConfig.resumed) {
            forceExit();
        }
    }

    @Override
    public void onWake() {
        startController(context);
        showing = controller != null;

        onHostStart();
        onHostResume();

        PowerManager manager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        if (!isSuspended() && !manager.isScreenOn()) {
            onHostPause();
        }
    }
}
