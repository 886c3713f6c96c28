package io.wecloud.message;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import io.wecloud.message.frontia.MessageBean;

/**
 * Stand-in for the push SDK's client service, which is outside code that this tree does not
 * have. It holds the callbacks the app overrides; a message that arrives in the start intent
 * under "message" is handed to onMessage.
 */
public abstract class ClientService extends Service {
    public static final String EXTRA_MESSAGE = "message";

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null && intent.hasExtra(EXTRA_MESSAGE)) {
            onMessage(this, intent.getStringExtra(EXTRA_MESSAGE));
        }
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    protected abstract void onBind(Context context, int i);

    protected abstract void onUnbind(Context context, int i);

    protected abstract void onMessage(Context context, String message);

    protected abstract void onNotificationClicked(Context context, long l, String s,
            String s1, String s2, int i, String s3, int i1);

    protected abstract void onNotifyMessageReceived(MessageBean messageBean);

    protected abstract void addInternalCustomNotificationList();

    protected abstract void setCustomNotification();
}
