package com.pg.hcamera.screenlock.engine;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.widget.FrameLayout;

/**
 * The lock screen's root view. Touches go to its callback first; a new size asks the callback to
 * refresh the controller.
 */
public class NewMainView extends FrameLayout {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private MainViewCallback callBack;
    private OverlayListener initThemeCallback;

    public NewMainView(Context context) {
        super(context);
    }

    public void setCallBack(MainViewCallback callBack) {
        this.callBack = callBack;
    }

    /**
     * The theme is set up on the main thread after this returns; then a listener that is still
     * the current one is woken. Null cancels a pending wake.
     */
    public void setInitThemeCallback(final OverlayListener listener) {
        initThemeCallback = listener;
        if (listener != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (initThemeCallback == listener) {
                        setBackgroundColor(Color.BLACK);
                        listener.onWake();
                    }
                }
            });
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (callBack != null && callBack.onTouch(event)) {
            return true;
        }
        return super.dispatchTouchEvent(event);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (callBack != null) {
            callBack.refreshController();
        }
    }

    public interface MainViewCallback {
        boolean onTouch(MotionEvent event);

        void refreshController();
    }
}
