package com.rennevan.visit.util;

import android.content.Context;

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
}
