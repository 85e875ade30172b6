/*
 * A ViewFlipper that shows the next child every 3000 ms with 500 ms slides. The incoming view
 * moves up from one own height below into place, while the outgoing view moves up by one own
 * height.
 */
package com.rennevan.visit.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.view.animation.Animation;
import android.widget.ViewFlipper;

import java.util.List;

/**
 * 向上滚动的跑马灯：每隔几秒把下一条从下方翻上来。
 */
public class UPMarqueeView extends ViewFlipper {

    public UPMarqueeView(Context context) {
        this(context, null);
    }

    public UPMarqueeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFlipInterval(3000);
        Animation in = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 1, Animation.RELATIVE_TO_SELF, 0);
        in.setDuration(500);
        Animation out = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, -1);
        out.setDuration(500);
        setInAnimation(in);
        setOutAnimation(out);
    }

    /**
     * 换上新的各条，多于一条时开始滚动
     */
    public void setViews(List<View> views) {
        // Stopping and clearing first means each call replaces the items rather than adding to
        // them.
        stopFlipping();
        removeAllViews();
        // A null list leaves the flipper empty and stopped.
        if (views == null) {
            return;
        }
        for (View view : views) {
            addView(view);
        }
        // A single item stays still, since flipping to itself would only replay the slide.
        if (views.size() > 1) {
            startFlipping();
        }
    }
}
