package com.rennevan.visit.widget.swipeback;

/**
 * 支持滑动返回的界面
 */
public interface SwipeBackActivityBase {

    /**
     * 滑动返回的布局
     */
    SwipeBackLayout getSwipeBackLayout();

    /**
     * 打开或关闭滑动返回
     */
    void setSwipeBackEnable(boolean enable);

    /**
     * 滑出界面并关闭
     */
    void scrollToFinishActivity();
}
