/*
 * Draws a circle and a radius line at angle degree. start posts a Runnable that adds 6 degrees,
 * redraws and posts itself again every 50 ms while running. stop clears the flag and removes any
 * pending post.
 */
package com.rennevan.visit.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * 雷达扫描图标：start 后一条扫描线绕圆心转动，stop 后停下。
 */
public class RadarView extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean running;
    private int degree;

    private final Runnable sweep = new Runnable() {
        @Override
        public void run() {
            // At 6 degrees every 50 ms, one turn takes 60 ticks, or 3 seconds.
            degree = (degree + 6) % 360;
            invalidate();
            if (running) {
                postDelayed(this, 50);
            }
        }
    };

    public RadarView(Context context) {
        this(context, null);
    }

    public RadarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.parseColor("#bd503b"));
        paint.setStrokeWidth(3);
        paint.setStyle(Paint.Style.STROKE);
    }

    public void start() {
        // This guard stops a second Runnable being posted, which would double the speed.
        if (running) {
            return;
        }
        running = true;
        post(sweep);
    }

    public void stop() {
        running = false;
        removeCallbacks(sweep);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        // The 2 px inset keeps the 3 px stroke inside the view; a view 4 px or smaller in either
        // direction draws nothing.
        float r = Math.min(cx, cy) - 2;
        if (r <= 0) {
            return;
        }
        canvas.drawCircle(cx, cy, r, paint);
        double a = Math.toRadians(degree);
        // 0 degrees points right and screen y grows downward, so the line turns clockwise.
        canvas.drawLine(cx, cy, cx + (float) (r * Math.cos(a)), cy + (float) (r * Math.sin(a)), paint);
    }
}
