/*
 * Boots the application from its manifest under Robolectric and starts both services. It checks
 * that the global accessor returns the same instance the runner created, and that the lock-screen
 * service adds its windows.
 */
package com.pg.hcamera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.view.WindowManager;

import com.pg.hcamera.screenlock.LockScreenService;
import com.pg.hcamera.utils.WeCloudService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

/**
 * The start: the app boots from its manifest, then the lock-screen and push services start.
 */
@RunWith(RobolectricTestRunner.class)
public class CameraAppTest {

    @Test
    public void appBootsAndItsServicesStart() {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof CameraApp);
        assertSame(app, CameraApp.getApplication());

        // create followed by startCommand(flags 0, startId 1) runs onCreate and then
        // onStartCommand, as a real service start would.
        Robolectric.buildService(LockScreenService.class).create().startCommand(0, 1);
        WindowManager wm = (WindowManager) app.getSystemService(WindowManager.class);
        // Counts the views the shadow window manager holds; the lock-screen service must have
        // added exactly two.
        assertEquals(2, ((ShadowWindowManagerImpl) Shadow.extract(wm)).getViews().size());

        // There is no assertion here; the push service only has to start without throwing.
        Robolectric.buildService(WeCloudService.class).create().startCommand(0, 1);
    }
}
