/*
 * Adds only the two standard view constructors to the support-library FragmentTabHost; all tab
 * behaviour comes from the parent class.
 */
package com.rennevan.visit.widget;

import android.content.Context;
import android.support.v4.app.FragmentTabHost;
import android.util.AttributeSet;

/**
 * 主界面的标签页容器：支持库的 FragmentTabHost，标签由页面自己的单选按钮切换（setCurrentTabByTag），
 * 自带的标签栏隐藏。布局里放 @android:id/tabs、@android:id/tabcontent，内容容器另给 id 传入 setup。
 */
public class FragmentTabHostEx extends FragmentTabHost {

    public FragmentTabHostEx(Context context) {
        super(context);
    }

    public FragmentTabHostEx(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
