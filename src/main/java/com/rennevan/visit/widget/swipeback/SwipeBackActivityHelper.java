/*
 * Sets up the swipe-back layout in two steps. onActivityCreate builds the SwipeBackLayout, and
 * onPostCreate moves the window content into it. onActivityCreate must run first, or onPostCreate
 * uses a null layout.
 */
package com.rennevan.visit.widget.swipeback;

import android.app.Activity;

/**
 * 替界面建立并装上滑动返回布局
 */
public class SwipeBackActivityHelper {

    private Activity mActivity;

    private SwipeBackLayout mSwipeBackLayout;

    public SwipeBackActivityHelper(Activity activity) {
        mActivity = activity;
    }

    /**
     * 在界面 onCreate 时调用：建立滑动返回布局
     */
    public void onActivityCreate() {
        mSwipeBackLayout = new SwipeBackLayout(mActivity);
    }

    /**
     * 在界面 onPostCreate 时调用：界面内容已建好，移进滑动返回布局
     */
    public void onPostCreate() {
        mSwipeBackLayout.attachToActivity(mActivity);
    }

    public SwipeBackLayout getSwipeBackLayout() {
        return mSwipeBackLayout;
    }
}
