/*
 * Draws two concentric circles in a state colour, with an optional bitmap centred over them. The
 * inner circle has half the full radius. The translucent outer circle grows from the inner radius
 * to the full radius as progress/max rises. applyState picks the colour: red when the finger is
 * outside, orange while the timer shows, green otherwise.
 */
package com.rennevan.visit.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * 录音时的音量波纹：圆圈随音量（progress/max）变大，中间画一张图。
 * 手指在按钮范围内时是正常颜色，移出（松开将取消发送）时变红；倒计时显示时变橙色。
 */
public class RippleProgress extends View {

	private int max = 100;
	private int progress;
	// 手指是否在按钮范围内
	private boolean inside = true;
	// 是否在显示倒计时
	private boolean timerShown;
	private Bitmap innerImage;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public RippleProgress(Context context) {
		super(context);
	}

	public RippleProgress(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setMax(int max) {
		// max is kept at 1 or more, so the division in onDraw never divides by zero.
		this.max = max > 0 ? max : 1;
		invalidate();
	}

	public void setProgress(int progress) {
		this.progress = Math.max(0, Math.min(progress, max));
		invalidate();
	}

	public void applyState(boolean inside, boolean timerShown) {
		this.inside = inside;
		this.timerShown = timerShown;
		invalidate();
	}

	public void setInnerImage(int resId) {
		// The resource is decoded again on each call.
		innerImage = BitmapFactory.decodeResource(getResources(), resId);
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float cx = getWidth() / 2f;
		float cy = getHeight() / 2f;
		float full = Math.min(cx, cy);
		float inner = full / 2f;
		int color = !inside ? 0xFFE53935 : (timerShown ? 0xFFFF9800 : 0xFF4CAF50);
		// 外圈：半径在内圈和满圈之间按音量变化
		paint.setColor(color & 0x66FFFFFF);
		// In a 200x200 view, full is 100 and inner is 50, so progress 30 of 100 gives an outer
		// radius of 50+50*30/100=65.
		canvas.drawCircle(cx, cy, inner + (full - inner) * progress / max, paint);
		paint.setColor(color);
		canvas.drawCircle(cx, cy, inner, paint);
		if (innerImage != null) {
			canvas.drawBitmap(innerImage, cx - innerImage.getWidth() / 2f, cy - innerImage.getHeight() / 2f, null);
		}
	}
}
