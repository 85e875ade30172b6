/*
 * Opens the ShareSDK one-key share panel for a title and a link. shareContent and
 * shareWithListener supply a fixed promotional text and a fixed avatar id. share initialises the
 * SDK, installs a logging callback when none is given, builds the thumbnail URL from
 * ApiUrls.IMAGE_URL and shows the panel.
 */
package com.rennevan.visit.util;

import android.content.Context;
import android.util.Log;

import common.http.api.config.ApiUrls;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import java.util.HashMap;

public class ShareUtils {

    public static void shareContent(Context context, String title, String url) {
        shareWithListener(context, title, url, null);
    }

    public static void shareWithListener(Context context, String title, String url, PlatformActionListener listener) {
        String text="名家医术、传承经典，尽在中医传承宝。2000本古籍、万例医案、数十万方剂随时随地任意查。";
        share(context, title, text, "e31bd00077dc7f12b1bca631699636db", url, listener);
    }

    public static void share(Context context, String title, String text, String avatar, String url, PlatformActionListener listener) {

        // The SDK is initialised on every share, using the application context.
        ShareSDK.initSDK(context.getApplicationContext());

        OnekeyShare oks = new OnekeyShare();
        oks.disableSSOWhenAuthorize();

        // A null listener is replaced with one that only logs completion, error or cancel.
        if (listener == null) {
            Log.d("share", "begin");
            listener = new PlatformActionListener() {
                @Override
                public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                    Log.d("share", "onComplete");
                }

                @Override
                public void onError(Platform platform, int i, Throwable throwable) {
                    Log.d("share", "onError");
                }

                @Override
                public void onCancel(Platform platform, int i) {
                    Log.d("share", "onCancel");
                }
            };
        }
        oks.setCallback(listener);


        // Because maxLen is a float, the URL carries "100.0", as in
        // "?id=<avatar>&s=0&w=100.0&h=100.0".
        float maxLen = 100;

        String imageUrl = (ApiUrls.IMAGE_URL + "?id=" + avatar + "&s=0" + "&w=" + maxLen + "&h=" + maxLen);
        oks.setTitle(title);
        oks.setText(text);
        oks.setImageUrl(imageUrl);
        oks.setUrl(url);
        oks.show(context);
    }
}
