package cn.sharesdk.framework;

import android.content.Context;

/**
 * Stand-in for MobTech ShareSDK's ShareSDK (a share service that can't be had here): initSDK does
 * nothing.
 */
public class ShareSDK {

    public static void initSDK(Context context) {
    }
}
