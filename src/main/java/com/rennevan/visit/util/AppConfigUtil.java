/*
 * Static helpers for app-level settings: the prefs suffix, a cached version name, the device token
 * and network availability. versionName is read from PackageManager by init or refresh and then
 * served from the static field. getVersionName loads it on first use if init was never called.
 */
package com.rennevan.visit.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 应用配置信息
 */
public class AppConfigUtil {

    /**
     * 偏好设置文件名的后缀：应用的包名，使每个应用各用一个设置文件
     */
    public static String getPrefsSuffix(Context context) {
        return context.getPackageName();
    }

    /**
     * 应用的版本名（versionName），由 init / refresh 读入
     */
    private static String versionName;

    /**
     * 启动时读入应用配置
     */
    public static void init(Context context) {
        refresh(context);
    }

    /**
     * 重新读取应用的版本信息
     */
    public static void refresh(Context context) {
        try {
            versionName = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // An empty string marks a failed lookup. Because it is not null, getVersionName will
            // not retry.
            versionName = "";
        }
    }

    /**
     * 应用的版本名，如 "1.0"
     */
    public static String getVersionName(Context context) {
        if (versionName == null) {
            refresh(context);
        }
        return versionName;
    }

    /**
     * 设备标识（请求里的设备号），取得电话权限后重新读取
     */
    public static String getDeviceToken(Context context) {
        return ImageLoadUtils.getDeviceId(context);
    }

    /**
     * 当前是否有可用的网络连接
     */
    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return false;
        }
        NetworkInfo info = cm.getActiveNetworkInfo();
        // When there is no active network the info is null, which counts as offline.
        return info != null && info.isConnected();
    }
}
