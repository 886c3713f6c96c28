/*
 * Push-message service built on the library's ClientService. Of its callbacks, only onMessage
 * acts: it passes the received text to sendMessageBroadcast, which sends it as the "msg" extra in
 * an explicit broadcast to WeCloudMessageShow. onCreate only defers to the superclass, and the
 * binding and notification callbacks are empty.
 */
package com.pg.hcamera.utils;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.pg.hcamera.log.Logger;
import com.pg.hcamera.wecloudpush.WeCloudMessageShow;

import io.wecloud.message.ClientService;
import io.wecloud.message.frontia.MessageBean;

public class WeCloudService extends ClientService {

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    protected void onBind(Context context, int i) {

    }

    @Override
    protected void onUnbind(Context context, int i) {

    }

    @Override
    protected void onMessage(Context context, String message) {
        sendMessageBroadcast(context, message);
    }

    @Override
    protected void onNotificationClicked(Context context, long l, String s, String s1, String s2, int i, String s3, int i1) {
    }

    @Override
    protected void onNotifyMessageReceived(MessageBean messageBean) {
    }

    @Override
    protected void addInternalCustomNotificationList() {

    }

    @Override
    protected void setCustomNotification() {

    }

    private void sendMessageBroadcast(Context context, String msg) {
        try {
            // Null or empty messages are dropped, so the receiver only gets non-empty text.
            if (!TextUtils.isEmpty(msg)) {
                Intent intent = new Intent(context, WeCloudMessageShow.class);
                intent.putExtra("msg", msg);
                context.sendBroadcast(intent);
            }
        } catch (Exception e) {
            // Exceptions are printed and, when logging is enabled, logged, so they do not escape
            // into the push callback.
            e.printStackTrace();
            if (Logger.isEnabled()) {
                Logger.logException("WeCloudService ", "WeCloudService sendNotification Exception : ", e);
            }
        }
    }
}
