/*
 * Makes the activity translucent through Activity.setTranslucent on API level 30 and above; on
 * lower levels it does nothing.
 */
package com.rennevan.visit.widget.swipeback;

import android.app.Activity;

/**
 * 滑动返回的工具方法
 */
public class SwipeBackUtils {

    /**
     * 滑出前让界面透明，露出下面的界面
     */
    public static void convertActivityToTranslucent(Activity activity) {
        if (android.os.Build.VERSION.SDK_INT >= 30) {
            activity.setTranslucent(true);
        }
    }
}
