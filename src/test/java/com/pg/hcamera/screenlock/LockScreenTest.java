/*
 * Drives the lock-screen service and its overlay under Robolectric by sending broadcasts and then
 * idling the main looper, so the receivers the service registered run before each assertion. The
 * overlay's state is read through the shadow window manager: two added views mean it is up and
 * none mean it is gone. The second view holds the clock TextView and carries the visibility that
 * the call and alarm tests check. setUp clears two static singletons first, so each test builds
 * them against its own application. The last test checks the event hub on its own, recording what
 * each of its callbacks receives.
 */
package com.pg.hcamera.screenlock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.text.format.DateFormat;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.pg.hcamera.camera.MainActivity;
import com.pg.hcamera.screenlock.engine.LockScreenOverlay;
import com.pg.hcamera.screenlock.engine.ScreenEventHub;
import com.pg.hcamera.screenlock.keyguard.KeyguardHelper;
import com.pg.hcamera.screenlock.util.PowerStateHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowKeyguardManager;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LockScreenTest {
    /**
     * Action prefix the service's receivers listen for; tests append UNLOCK, UNLOCK_TO_CAMERA,
     * CLOSE, time_minute_tick and others to it.
     */
    private static final String PREFIX = "com.pg.hcamera.screenlock.";

    /**
     * Robolectric's application for the current test; the window manager, keyguard, activity
     * starts and most broadcasts below go through it.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        // The app's singletons live for the process; each test has an application of its own.
        ReflectionHelpers.setStaticField(PowerStateHelper.class, "sInstance", null);
        ReflectionHelpers.setStaticField(KeyguardHelper.class, "sInstance", null);
    }

    /**
     * Views currently added through the window manager, in the order they were added; the tests
     * read size 2 as overlay shown and 0 as overlay removed.
     */
    private List<View> windows() {
        return ((ShadowWindowManagerImpl) Shadow.extract(app.getSystemService(WindowManager.class))).getViews();
    }

    /**
     * Second added window, which the tests treat as the lock screen's main view; it throws if
     * fewer than two windows are up, so call it only while the overlay is shown.
     */
    private ViewGroup mainView() {
        return (ViewGroup) windows().get(1);
    }

    /**
     * Returns the first direct TextView child of the main view, taken as the clock, or null when
     * none has been added yet, which the asynchronous-start test relies on before the looper runs.
     */
    private TextView clock() {
        for (int i = 0; i < mainView().getChildCount(); i++) {
            if (mainView().getChildAt(i) instanceof TextView) {
                return (TextView) mainView().getChildAt(i);
            }
        }
        return null;
    }

    /**
     * Broadcasts from the app's own package, then idles the main looper so receivers, and any work
     * they post, finish before the caller asserts.
     */
    private void send(Intent intent) {
        app.sendBroadcast(intent);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Null leaves has_close out of the intent entirely, which differs from false: the
     * unlock-to-call test relies on an absent extra behaving like true.
     */
    private void send(String action, Boolean hasClose) {
        Intent intent = new Intent(action);
        if (hasClose != null) {
            intent.putExtra("has_close", hasClose.booleanValue());
        }
        send(intent);
    }

    /**
     * Simulates a telephony state change carrying the given EXTRA_STATE value, such as RINGING,
     * OFFHOOK or IDLE.
     */
    private void sendCallState(String state) {
        send(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED).putExtra(TelephonyManager.EXTRA_STATE, state));
    }

    /**
     * Creates the service and delivers its first start command with startId 1, then idles so the
     * overlay it posts is added before the test reads the windows.
     */
    private ServiceController<LockScreenService> startService() {
        ServiceController<LockScreenService> service = Robolectric.buildService(LockScreenService.class).create().startCommand(0, 1);
        shadowOf(Looper.getMainLooper()).idle();
        return service;
    }

    /**
     * Reads the enabled flag from the shadow of the KeyguardLock that newKeyguardLock returns; the
     * unlock tests expect false after the app's own unlock and true after another package's.
     */
    private boolean keyguardEnabled() {
        KeyguardManager.KeyguardLock lock = app.getSystemService(KeyguardManager.class).newKeyguardLock("test");
        return ((ShadowKeyguardManager.ShadowKeyguardLock) Shadow.extract(lock)).isEnabled();
    }

    @Test
    public void serviceShowsTheOverlayOnceWithItsClock() {
        ServiceController<LockScreenService> service = startService();
        assertEquals(2, windows().size());
        assertEquals(DateFormat.getTimeFormat(app).format(new Date()), clock().getText().toString());

        // A second start command must not add a second overlay, so the window count stays at 2.
        service.startCommand(0, 2);
        assertEquals(2, windows().size());

        // Destroying the service removes both windows.
        service.destroy();
        assertEquals(0, windows().size());
    }

    @Test
    public void unlockExitsAndReleasesTheSystemKeyguard() {
        startService();
        // An UNLOCK sent from the app's own package removes the overlay and disables the system
        // keyguard.
        send(PREFIX + "UNLOCK", null);
        assertEquals(0, windows().size());
        assertFalse(keyguardEnabled());
    }

    @Test
    public void anotherAppsUnlockIsIgnored() throws Exception {
        PackageInfo other = new PackageInfo();
        other.packageName = "com.other.app";
        other.applicationInfo = new ApplicationInfo();
        other.applicationInfo.packageName = other.packageName;
        shadowOf(app.getPackageManager()).installPackage(other);
        // The second package is installed in the shadow package manager so its context can send
        // the same UNLOCK action; the service must drop it, keeping both windows and the keyguard
        // enabled.
        Context otherApp = app.createPackageContext(other.packageName, 0);

        startService();
        otherApp.sendBroadcast(new Intent(PREFIX + "UNLOCK"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, windows().size());
        assertTrue(keyguardEnabled());
    }

    @Test
    public void unlockToCameraOpensTheCameraAndExitsOnlyWithHasClose() {
        startService();
        // With has_close false the camera activity starts with FLAG_ACTIVITY_NEW_TASK, which
        // Android requires when starting from outside an activity, but the overlay stays.
        send(PREFIX + "UNLOCK_TO_CAMERA", false);
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        assertEquals(2, windows().size());

        // Only has_close true also removes the overlay.
        send(PREFIX + "UNLOCK_TO_CAMERA", true);
        assertEquals(MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertEquals(0, windows().size());
    }

    @Test
    public void unlockToCallOpensTheDialerAndExitsUnlessHasCloseIsFalse() {
        startService();
        // For the dialer the default is reversed: false keeps the overlay, while leaving has_close
        // out closes it.
        send(PREFIX + "UNLOCK_TO_CALL", false);
        assertEquals(Intent.ACTION_DIAL, shadowOf(app).getNextStartedActivity().getAction());
        assertEquals(2, windows().size());

        send(PREFIX + "UNLOCK_TO_CALL", null);
        assertEquals(Intent.ACTION_DIAL, shadowOf(app).getNextStartedActivity().getAction());
        assertEquals(0, windows().size());
    }

    @Test
    public void timeTicksUpdateTheClock() {
        startService();
        // The clock is blanked first, so a matching text afterwards proves the tick rewrote it.
        clock().setText("");
        send(Intent.ACTION_TIME_TICK, null);
        assertEquals(DateFormat.getTimeFormat(app).format(new Date()), clock().getText().toString());

        clock().setText("");
        // The app's own minute-tick action also refreshes the clock; here only a non-empty text is
        // checked.
        send(PREFIX + "time_minute_tick", null);
        assertFalse(clock().getText().toString().isEmpty());
    }

    @Test
    public void ringingCallOrAlarmHidesTheLockScreenAndIdleShowsIt() {
        startService();
        // Ringing and off-hook both hide the main view with GONE instead of removing the windows;
        // IDLE makes it visible again.
        sendCallState(TelephonyManager.EXTRA_STATE_RINGING);
        assertEquals(View.GONE, mainView().getVisibility());
        sendCallState(TelephonyManager.EXTRA_STATE_OFFHOOK);
        assertEquals(View.GONE, mainView().getVisibility());
        sendCallState(TelephonyManager.EXTRA_STATE_IDLE);
        assertEquals(View.VISIBLE, mainView().getVisibility());

        // The alarm alert and alarm done broadcasts toggle the same view the same way.
        send("com.android.deskclock.ALARM_ALERT", null);
        assertEquals(View.GONE, mainView().getVisibility());
        send("com.android.deskclock.ALARM_DONE", null);
        assertEquals(View.VISIBLE, mainView().getVisibility());
    }

    @Test
    public void asynchronousStartWaitsForTheThemeThenScreenOffForcesItOut() {
        // Built directly, not through the service; initialize(true) adds both windows at once, but
        // the clock and the showing state appear only after the posted work runs on the looper.
        LockScreenOverlay overlay = new LockScreenOverlay(app);
        overlay.initialize(true);
        assertEquals(2, windows().size());
        assertNull(clock());
        assertFalse(overlay.isShowing());

        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(overlay.isShowing());
        assertTrue(clock() != null);

        // Woken, it is resumed: the screen going off forces it out.
        send(Intent.ACTION_SCREEN_OFF, null);
        assertFalse(overlay.isShowing());
        assertEquals(0, windows().size());
    }

    @Test
    public void screenOffLeavesAnOverlayThatWasNotResumed() {
        // An overlay shown by the service is not resumed here, so SCREEN_OFF leaves both windows
        // in place.
        startService();
        send(Intent.ACTION_SCREEN_OFF, null);
        assertEquals(2, windows().size());
    }

    @Test
    public void hubHandsCloseAppUnlockAndScreenEventsOnUntilDestroyed() {
        // The hub receives broadcasts as soon as it is built; every callback records into one
        // list, so the assertion checks order across callback kinds.
        ScreenEventHub hub = new ScreenEventHub(app);
        List<Object> seen = new ArrayList<Object>();
        hub.setActivityCloseCallback(() -> seen.add("close"));
        // The object callback gets the whole Intent; among these sends only APPUNLOCK reaches it,
        // per the expected list.
        hub.addObjectCallback(param -> seen.add(((Intent) param).getAction()));
        // onMessage is left empty; only onNotify codes are recorded.
        hub.addEventListener(new ScreenEventHub.ScreenEventListener() {
            @Override
            public void onMessage(int eventCode) {
            }

            @Override
            public void onNotify(int eventCode) {
                seen.add(eventCode);
            }
        });

        send(PREFIX + "CLOSE", null);
        send(PREFIX + "APPUNLOCK", null);
        send(Intent.ACTION_SCREEN_ON, null);
        send(Intent.ACTION_SCREEN_OFF, null);
        // CLOSE reaches only the close callback, APPUNLOCK only the object callback, and screen on
        // and off arrive at onNotify as 108 and 109, in send order.
        assertEquals(Arrays.asList("close", PREFIX + "APPUNLOCK", 108, 109), seen);

        // After destroy the receivers are gone, so a further CLOSE leaves the four entries
        // unchanged.
        hub.destroy();
        send(PREFIX + "CLOSE", null);
        assertEquals(4, seen.size());
    }
}
