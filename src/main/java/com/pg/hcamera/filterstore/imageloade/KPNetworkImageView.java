package com.pg.hcamera.filterstore.imageloade;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.pg.hcamera.log.Logger;

import java.io.InputStream;
import java.net.URL;

/**
 * An ImageView that shows a picture from a URL. The picture is fetched on a background thread
 * and shown on the main thread, if the URL is still the current one by then.
 */
public class KPNetworkImageView extends ImageView {
    private static final Handler sMainHandler = new Handler(Looper.getMainLooper());

    private int mDefaultImageId;
    private String mUrl;

    public KPNetworkImageView(Context context) {
        super(context);
    }

    public KPNetworkImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDefaultImageResId(int defaultImage) {
        mDefaultImageId = defaultImage;
    }

    /**
     * A null URL shows the default image.
     */
    public void setImageUrl(final String url) {
        mUrl = url;
        if (url == null) {
            setImageResource(mDefaultImageId);
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                try (InputStream is = new URL(url).openStream()) {
                    final Bitmap bitmap = BitmapFactory.decodeStream(is);
                    sMainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (bitmap != null && url.equals(mUrl)) {
                                setImageBitmap(bitmap);
                            }
                        }
                    });
                } catch (Exception e) {
                    Logger.logException(KPNetworkImageView.class.getName(), "load " + url, e);
                }
            }
        }).start();
    }
}
