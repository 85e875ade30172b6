/*
 * Converts dp to pixels by multiplying by the display density and adding 0.5 before truncating, so
 * 10 dp at density 1.5 gives 15 px.
 */
package com.rennevan.visit.util;

import android.content.Context;

/**
 * 屏幕密度换算
 */
public class DensityUtil {

    /**
     * dip 换算为像素：乘以屏幕密度，四舍五入
     */
    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }
}
