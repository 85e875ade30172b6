package com.smoke.zhangchen.floatviewlib;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.List;

/**
 * Stand-in for FloatView (com.smoke.zhangchen.floatviewlib, not served): a FrameLayout showing one
 * TextView per number, without the floating animation. Clicking an item (a test can performClick
 * a child) removes it and reports its position in the list and its number.
 */
public class FloatView extends FrameLayout {

    public interface OnItemClickListener {
        void onItemClick(int position, Number value);
    }

    private OnItemClickListener mListener;

    public FloatView(Context context) {
        super(context);
    }

    public FloatView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setList(List<? extends Number> list) {
        removeAllViews();
        for (int i = 0; i < list.size(); i++) {
            final int position = i;
            final Number value = list.get(i);
            final TextView item = new TextView(getContext());
            item.setText(String.valueOf(value));
            LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            params.leftMargin = (i % 4) * 120;
            params.topMargin = (i / 4) * 80;
            item.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    removeView(item);
                    if (mListener != null) {
                        mListener.onItemClick(position, value);
                    }
                }
            });
            addView(item, params);
        }
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mListener = listener;
    }
}
