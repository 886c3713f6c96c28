/*
 * Feeds push messages to WeCloudService by starting it with the text in the "message" extra, which
 * its base class hands to onMessage, and then inspects the notification manager's shadow. A
 * non-empty message yields one notification carrying that text, and an empty one yields none.
 */
package com.pg.hcamera.utils;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;

@RunWith(RobolectricTestRunner.class)
public class WeCloudServiceTest {
    private final ShadowNotificationManager notifications =
            shadowOf(RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class));

    /**
     * Each call builds and starts a fresh service instance; idling lets any posted work finish
     * before the notification count is read.
     */
    private void receive(String message) {
        Robolectric.buildService(WeCloudService.class, new Intent().putExtra("message", message))
                .create().startCommand(0, 1);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void pushMessageBecomesANotification() {
        receive("New filters in the store");
        assertEquals(1, notifications.size());
        assertEquals("New filters in the store",
                notifications.getAllNotifications().get(0).extras.getString(Notification.EXTRA_TEXT));
    }

    @Test
    public void emptyPushMessageShowsNothing() {
        receive("");
        assertEquals(0, notifications.size());
    }
}
