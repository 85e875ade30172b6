package com.scwang.smartrefresh.header;

import android.content.Context;
import android.support.annotation.ColorRes;
import android.util.AttributeSet;
import android.view.View;

import com.scwang.smartrefresh.layout.api.RefreshHeader;

/**
 * Stand-in for SmartRefreshHeader 1.x's MaterialHeader (the library is not served): a plain View
 * that keeps its colours and draws nothing.
 */
public class MaterialHeader extends View implements RefreshHeader {

    private int[] mColorIds;

    public MaterialHeader(Context context) {
        super(context);
    }

    public MaterialHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MaterialHeader setColorSchemeResources(@ColorRes int... colorIds) {
        mColorIds = colorIds;
        return this;
    }
}
