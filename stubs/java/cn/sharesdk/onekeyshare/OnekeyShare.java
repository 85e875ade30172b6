package cn.sharesdk.onekeyshare;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

/**
 * Stand-in for MobTech ShareSDK's OnekeyShare (a share service that can't be had here): show()
 * shares nothing and reports onCancel to the callback on the main thread.
 * Test hooks: setNextResult(COMPLETE or ERROR) makes the next show() (only that one) report
 * onComplete or onError instead; getLastShown() gives the last share shown, with its title, text,
 * image URL and URL.
 */
public class OnekeyShare {

    public static final int CANCEL = 0;
    public static final int COMPLETE = 1;
    public static final int ERROR = 2;

    private static int sNextResult = CANCEL;
    private static OnekeyShare sLastShown;

    private String mTitle;
    private String mText;
    private String mImageUrl;
    private String mUrl;
    private PlatformActionListener mCallback;

    /** Test hook: what the next show() reports (CANCEL, COMPLETE or ERROR). */
    public static synchronized void setNextResult(int result) {
        sNextResult = result;
    }

    /** Test hook: the share last shown, or null. */
    public static synchronized OnekeyShare getLastShown() {
        return sLastShown;
    }

    public void disableSSOWhenAuthorize() {
    }

    public void setTitle(String title) {
        mTitle = title;
    }

    public void setText(String text) {
        mText = text;
    }

    public void setImageUrl(String imageUrl) {
        mImageUrl = imageUrl;
    }

    public void setUrl(String url) {
        mUrl = url;
    }

    public void setCallback(PlatformActionListener callback) {
        mCallback = callback;
    }

    public String getTitle() {
        return mTitle;
    }

    public String getText() {
        return mText;
    }

    public String getImageUrl() {
        return mImageUrl;
    }

    public String getUrl() {
        return mUrl;
    }

    public void show(Context context) {
        final int result;
        synchronized (OnekeyShare.class) {
            sLastShown = this;
            result = sNextResult;
            sNextResult = CANCEL;
        }
        final PlatformActionListener callback = mCallback;
        if (callback == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Platform platform = new Platform("Wechat");
                if (result == COMPLETE) {
                    callback.onComplete(platform, Platform.ACTION_SHARE, new HashMap<String, Object>());
                } else if (result == ERROR) {
                    callback.onError(platform, Platform.ACTION_SHARE, new Throwable("share failed"));
                } else {
                    callback.onCancel(platform, Platform.ACTION_SHARE);
                }
            }
        });
    }
}
