/*
 * Turns broadcasts into Handler messages and passes them on to registered callbacks. The receiver
 * maps each action to a message code. handleMessage sends the power-of-two codes to per-code
 * listener lists and then the primary listener, and sends screen on/off (108/109) to the event
 * listeners. Codes 110 to 114 go to the keyguard controller, the close callback or the object
 * callbacks. The no-argument Handler binds to the Looper of the thread that constructs the hub, so
 * every callback runs on that thread; destroy unregisters the receiver and nulls the handler.
 */
package com.pg.hcamera.screenlock.engine;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Message;

import com.pg.hcamera.screenlock.engine.exception.ScreenLockException;

import java.util.ArrayList;
import java.util.Iterator;

public class ScreenEventHub {
	public static final int EVENT_TIME_TICK = 8;

	private final Context context;
	private ActivityCloseCallback activityCloseCallback;
	private KeyguardController keyguardController;
	private BroadcastReceiver screenReceiver;
	private Handler handler;
	private ScreenEventListener primaryListener;

	/**
	 * Each per-code list holds ListenerEntry objects that dispatchListeners reads; a null list is
	 * skipped.
	 */
	private ArrayList themePreviewListeners;
	private ArrayList tickListeners;

	private ArrayList missCountListeners;
	private ArrayList unreadCountListeners;

	private ArrayList batteryStateListeners;
	private ArrayList batteryLevelListeners;

	private ArrayList listeners4;
	private ArrayList listeners16;
	private ArrayList listeners128;
	private ArrayList listeners1024;

	/**
	 * eventListeners get screen on/off codes through onNotify; objectCallbacks get the APPUNLOCK
	 * intent.
	 */
	private ArrayList eventListeners;
	private ArrayList objectCallbacks;

	public ScreenEventHub(Context ctx) {
		this.context = ctx;

		// The constructing thread must have a Looper, because the no-argument Handler constructor
		// throws without one.
		this.handler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				/* listeners */
				case EVENT_TIME_TICK:
				case 16:
				case 32:
				case 64:
				case 128:
				case 256:
				case 512:
				case 1024:
				case 2048:
					// If a listener throws ScreenLockException, the later listeners for that code
					// and the primary listener are skipped for this message, and the exception is
					// only printed.
					try {
						dispatchListeners(msg.what);
						if (primaryListener != null) {
							primaryListener.onMessage(msg.what);
						}
					} catch (ScreenLockException e) {
						e.printStackTrace();
					}
					break;

				/* event listeners */
				case 108:
				case 109:
					notifyEventListeners(msg.what);
					break;
				case 110:
					dismissKeyguard();
					break;
				case 111:
					closeActivity();
					break;
				case 112:
					notifyObjectCallbacks(msg.obj);
					break;
				case 113:
					Intent cameraIntent = (Intent) msg.obj;
					// has_close defaults to true when the extra is absent; the same holds for the
					// call case below.
					boolean cameraHasClose = cameraIntent.getBooleanExtra("has_close", true);
					setKeyguardVisible(cameraHasClose);
					break;
				case 114:
					Intent callIntent = (Intent) msg.obj;
					boolean callHasClose = callIntent.getBooleanExtra("has_close", true);
					setKeyguardEnabled(callHasClose);
					break;
				}
			}
		};

		registerScreenReceiver();
	}

	private void registerScreenReceiver() {
		screenReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context receiverContext, Intent intent) {
				// After destroy the handler is null, so the broadcast is dropped.
				if (handler == null) {
					return;
				}

				String action = intent.getAction();
				if ("com.pg.hcamera.screenlock.themepreview_notify".equals(action)) {
					handler.sendEmptyMessage(2048);

				} else if ("com.pg.hcamera.screenlock.misscount".equals(action)) {
					handler.sendEmptyMessage(256);

				} else if ("com.pg.hcamera.screenlock.unreadcount".equals(action)) {
					handler.sendEmptyMessage(64);

				} else if ("com.pg.hcamera.screenlock.batterystate".equals(action)) {
					handler.sendEmptyMessage(512);

				} else if ("com.pg.hcamera.screenlock.batterylevel".equals(action)) {
					handler.sendEmptyMessage(32);

				} else if ("com.pg.hcamera.screenlock.time_minute_tick".equals(action)) {
					handler.sendEmptyMessage(EVENT_TIME_TICK);

				} else if (Intent.ACTION_TIME_TICK.equals(action)) {
					// The custom tick action and the system time tick both map to EVENT_TIME_TICK,
					// so listeners cannot tell them apart.
					handler.sendEmptyMessage(EVENT_TIME_TICK);

				} else if (Intent.ACTION_SCREEN_OFF.equals(action)) {
					handler.sendEmptyMessage(109);

				} else if (Intent.ACTION_SCREEN_ON.equals(action)) {
					handler.sendEmptyMessage(108);

				} else if ("com.pg.hcamera.screenlock.UNLOCK".equals(action)) {
					// These actions send the intent as msg.obj so the handler can read its extras
					// or pass it on.
					Message msg = Message.obtain();
					msg.what = 110;
					msg.obj = intent;
					handler.sendMessage(msg);

				} else if ("com.pg.hcamera.screenlock.CLOSE".equals(action)) {
					handler.sendEmptyMessage(111);

				} else if ("com.pg.hcamera.screenlock.APPUNLOCK".equals(action)) {
					Message msg = Message.obtain();
					msg.what = 112;
					msg.obj = intent;
					handler.sendMessage(msg);

				} else if ("com.pg.hcamera.screenlock.UNLOCK_TO_CAMERA".equals(action)) {
					Message msg = Message.obtain();
					msg.what = 113;
					msg.obj = intent;
					handler.sendMessage(msg);

				} else if ("com.pg.hcamera.screenlock.UNLOCK_TO_CALL".equals(action)) {
					Message msg = Message.obtain();
					msg.what = 114;
					msg.obj = intent;
					handler.sendMessage(msg);
				}
			}
		};

		IntentFilter filter = new IntentFilter();

		filter.addAction("com.pg.hcamera.screenlock.themepreview_notify");
		filter.addAction("com.pg.hcamera.screenlock.misscount");
		filter.addAction("com.pg.hcamera.screenlock.unreadcount");
		filter.addAction("com.pg.hcamera.screenlock.batterystate");
		filter.addAction("com.pg.hcamera.screenlock.batterylevel");
		filter.addAction("com.pg.hcamera.screenlock.time_minute_tick");
		filter.addAction(Intent.ACTION_TIME_TICK);
		filter.addAction(Intent.ACTION_SCREEN_OFF);
		filter.addAction(Intent.ACTION_SCREEN_ON);

		filter.addAction("com.pg.hcamera.screenlock.UNLOCK");
		filter.addAction("com.pg.hcamera.screenlock.UNLOCK_TO_CAMERA");
		filter.addAction("com.pg.hcamera.screenlock.UNLOCK_TO_CALL");
		filter.addAction("com.pg.hcamera.screenlock.CLOSE");
		filter.addAction("com.pg.hcamera.screenlock.APPUNLOCK");

		// Priority matters only for ordered broadcasts, where receivers with higher values get the
		// broadcast earlier.
		filter.setPriority(2147483646);

		// Only the system and apps signed like this one may send these, so no other app can unlock.
		context.registerReceiver(screenReceiver, filter, "com.pg.hcamera.permission.SCREEN_LOCK", null);
	}

	/**
	 * Picks one list by code; a code not in the switch leaves listeners null and notifies nobody.
	 */
	private void dispatchListeners(int eventCode) throws ScreenLockException {
		// Returns early once destroy has nulled the handler, so messages still queued at that
		// point reach no per-code list.
		if (handler == null) {
			return;
		}

		ArrayList listeners = null;
		switch (eventCode) {
		case 4:
			listeners = this.listeners4;
			break;
		case EVENT_TIME_TICK:
			listeners = this.tickListeners;
			break;
		case 16:
			listeners = this.listeners16;
			break;
		case 32:
			listeners = this.batteryLevelListeners;
			break;
		case 64:
			listeners = this.unreadCountListeners;
			break;
		case 128:
			listeners = this.listeners128;
			break;
		case 256:
			listeners = this.missCountListeners;
			break;
		case 512:
			listeners = this.batteryStateListeners;
			break;
		case 1024:
			listeners = this.listeners1024;
			break;
		case 2048:
			listeners = this.themePreviewListeners;
			break;
		}

		if (listeners != null) {
			for (int i = 0; i < listeners.size(); i++) {
				ListenerEntry entry = (ListenerEntry) listeners.get(i);

				// Each entry reports its own stored code, not the code being dispatched.
				entry.listener.onMessage(entry.eventCode);
			}
		}
	}

	private void notifyEventListeners(int eventCode) {
		if (eventListeners != null) {
			// size() is read on every pass, so a listener added during the loop is called in the
			// same pass.
			for (int i = 0; i < eventListeners.size(); i++) {
				ScreenEventListener listener = (ScreenEventListener) eventListeners.get(i);
				listener.onNotify(eventCode);
			}
		}
	}

	private void closeActivity() {
		if (activityCloseCallback != null) {
			activityCloseCallback.handleActivityClose();
		}
	}

	private void dismissKeyguard() {
		if (keyguardController != null) {
			keyguardController.dismiss();
		}
	}

	private void setKeyguardVisible(boolean visible) {
		if (keyguardController != null) {
			keyguardController.setVisible(visible);
		}
	}

	private void setKeyguardEnabled(boolean enabled) {
		if (keyguardController != null) {
			keyguardController.setEnabled(enabled);
		}
	}

	private void notifyObjectCallbacks(Object obj) {
		if (objectCallbacks != null) {
			// Iterates with an Iterator, so adding a callback from inside accept throws
			// ConcurrentModificationException.
			Iterator iter = objectCallbacks.iterator();
			while (iter.hasNext()) {
				ObjectCallback callback = (ObjectCallback) iter.next();
				callback.accept(obj);
			}
		}
	}

	/**
	 * Creates the list on first use; duplicates are not checked, so a listener added twice is
	 * notified twice.
	 */
	public void addEventListener(ScreenEventListener listener) {
		if (eventListeners == null) {
			eventListeners = new ArrayList();
		}
		eventListeners.add(listener);
	}

	public void setActivityCloseCallback(ActivityCloseCallback callback) {
		this.activityCloseCallback = callback;
	}

	public void setKeyguardController(KeyguardController callback) {
		this.keyguardController = callback;
	}

	/**
	 * A single slot: a new listener replaces the old one, and null stops primary dispatch.
	 */
	public void setPrimaryListener(ScreenEventListener listener) {
		this.primaryListener = listener;
	}

	public void addObjectCallback(ObjectCallback callback) {
		if (objectCallbacks == null) {
			objectCallbacks = new ArrayList();
		}
		objectCallbacks.add(callback);
	}

	/**
	 * Empties only the per-code lists; eventListeners, objectCallbacks, the primary listener and
	 * the keyguard and close callbacks stay registered.
	 */
	public void clearListeners() {
		if (this.themePreviewListeners != null) {
			this.themePreviewListeners.clear();
		}

		if (this.tickListeners != null) {
			this.tickListeners.clear();
		}

		if (this.missCountListeners != null) {
			this.missCountListeners.clear();
		}

		if (this.unreadCountListeners != null) {
			this.unreadCountListeners.clear();
		}
		
		if (this.listeners16 != null) {
			this.listeners16.clear();
		}

		if (this.listeners1024 != null) {
			this.listeners1024.clear();
		}

		if (this.listeners128 != null) {
			this.listeners128.clear();
		}

		if (this.batteryLevelListeners != null) {
			this.batteryLevelListeners.clear();
		}

		if (this.batteryStateListeners != null) {
			this.batteryStateListeners.clear();
		}

		if (this.listeners4 != null) {
			this.listeners4.clear();
		}
	}

	/**
	 * A second call skips unregistering because screenReceiver is already null.
	 */
	public void destroy() {
		if (screenReceiver != null) {
			context.unregisterReceiver(screenReceiver);
		}
		screenReceiver = null;
		handler = null;
	}

	public interface ScreenEventListener {
		/**
		 * Gets codes from the per-code path and may throw, which cuts short that message's
		 * dispatch as described in handleMessage.
		 */
		public abstract void onMessage(int eventCode) throws ScreenLockException;
		
		/**
		 * Gets the screen on/off codes 108 and 109 and declares no checked exception.
		 */
		public abstract void onNotify(int eventCode);
	}
	
	public interface ObjectCallback {
		public abstract void accept(Object param);
	}

	public interface KeyguardController {
		public abstract void dismiss();
		
		public abstract void setVisible(boolean visible);

		public abstract void setEnabled(boolean enabled);
	}

	public interface ActivityCloseCallback {
		public abstract void handleActivityClose();
	}

	/**
	 * Pairs a listener with the code it receives back in onMessage.
	 */
	private class ListenerEntry {
		ScreenEventListener listener;
		int eventCode;

		private ListenerEntry() {
		}
	}
}
