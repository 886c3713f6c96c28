package com.pg.hcamera.screenlock.keyguard;

import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;

import com.pg.hcamera.CameraApp;
import com.pg.hcamera.camera.MainActivity;

/**
 * The system keyguard behind the app's lock screen, and the screens an unlock opens.
 */
public class KeyguardHelper {
    private static KeyguardHelper sInstance;
    private KeyguardManager.KeyguardLock keyguardLock;

    public static synchronized KeyguardHelper getInstance() {
        if (sInstance == null) {
            sInstance = new KeyguardHelper();
        }
        return sInstance;
    }

    private KeyguardManager.KeyguardLock getKeyguardLock() {
        if (keyguardLock == null) {
            KeyguardManager manager = (KeyguardManager) CameraApp.getApplication()
                    .getSystemService(Context.KEYGUARD_SERVICE);
            keyguardLock = manager.newKeyguardLock("hcamera");
        }
        return keyguardLock;
    }

    /**
     * The user unlocked the app's lock screen: the system keyguard is not shown as well.
     */
    public void onUnlock() {
        getKeyguardLock().disableKeyguard();
    }

    /**
     * The lock screen was forced out without an unlock: the system keyguard takes over again.
     */
    public void onForceExit() {
        getKeyguardLock().reenableKeyguard();
    }

    public void onUnlockToCamera() {
        start(new Intent(CameraApp.getApplication(), MainActivity.class));
    }

    public void onUnlockToCall() {
        start(new Intent(Intent.ACTION_DIAL));
    }

    private void start(Intent intent) {
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        CameraApp.getApplication().startActivity(intent);
    }
}
