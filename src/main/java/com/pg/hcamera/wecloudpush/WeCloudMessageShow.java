/*
 * Turns each broadcast into one notification that carries the app name as its title and the
 * message as its text. Every notification is posted under the same fixed id, so a newer message
 * replaces the one still showing instead of adding another.
 */
package com.pg.hcamera.wecloudpush;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.pg.hcamera.R;

/**
 * Shows a push message, handed on by WeCloudService under "msg", as a notification.
 */
public class WeCloudMessageShow extends BroadcastReceiver {
    private static final String CHANNEL_ID = "push";
    private static final int NOTIFICATION_ID = 1;

    @Override
    public void onReceive(Context context, Intent intent) {
        // This is null when the extra is absent, and the notification is then shown with no body
        // text.
        String msg = intent.getStringExtra("msg");
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification.Builder builder;
        // From API 26 a notification needs a channel. Creating a channel whose id already exists
        // adds nothing new, so doing it on every broadcast is harmless.
        if (Build.VERSION.SDK_INT >= 26) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    context.getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT));
            builder = new Notification.Builder(context, CHANNEL_ID);
        } else {
            builder = new Notification.Builder(context);
        }
        builder.setSmallIcon(android.R.drawable.stat_notify_chat)
                .setContentTitle(context.getString(R.string.app_name))
                .setContentText(msg)
                .setAutoCancel(true);
        // Auto-cancel, set just above, dismisses the notification when the user taps it.
        manager.notify(NOTIFICATION_ID, builder.build());
    }
}
