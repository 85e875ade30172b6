/*
 * Draws one circle per ViewPager page, filled for the current page and outlined for the others.
 * setViewPager registers this view as the pager's page-change listener and reads the pager's
 * current item. onPageSelected stores the new page and redraws. All three page callbacks are
 * passed on to the listener given to setOnPageChangeListener, so other code should register there
 * rather than on the pager.
 */
package com.rennevan.visit.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * 轮播图下的圆点指示器：每页一个圆点，当前页的圆点实心。
 * 绑定ViewPager后接管它的翻页监听，外部监听用 setOnPageChangeListener 设置，由这里转发。
 */
public class CirclePageIndicator extends View implements ViewPager.OnPageChangeListener {
	private ViewPager viewPager;
	private ViewPager.OnPageChangeListener listener;
	private int mCurrentPage;
	private Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private Paint strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public CirclePageIndicator(Context context) {
		this(context, null);
	}

	public CirclePageIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		fillPaint.setColor(Color.WHITE);
		fillPaint.setStyle(Paint.Style.FILL);
		strokePaint.setColor(Color.WHITE);
		strokePaint.setStyle(Paint.Style.STROKE);
	}

	public void setViewPager(ViewPager viewPager) {
		this.viewPager = viewPager;
		// The pager's setOnPageChangeListener replaces whatever listener it held, so a listener
		// set directly on the pager before this call stops being called.
		viewPager.setOnPageChangeListener(this);
		mCurrentPage = viewPager.getCurrentItem();
		invalidate();
	}

	public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
		this.listener = listener;
	}

	public int getmCurrentPage() {
		return mCurrentPage;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Nothing is drawn until a pager with an adapter is bound; a page count of zero also draws
		// nothing.
		if (viewPager == null || viewPager.getAdapter() == null) {
			return;
		}
		int count = viewPager.getAdapter().getCount();
		if (count == 0) {
			return;
		}
		// Radius is a quarter of the height and centres are three radii apart, with the row
		// centred horizontally; height 20, width 100 and 3 pages give radius 5, gap 15 and centres
		// at 35, 50 and 65.
		float radius = getHeight() / 4f;
		float gap = radius * 3;
		float startX = (getWidth() - gap * (count - 1)) / 2f;
		float cy = getHeight() / 2f;
		for (int i = 0; i < count; i++) {
			canvas.drawCircle(startX + gap * i, cy, radius, i == mCurrentPage ? fillPaint : strokePaint);
		}
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		if (listener != null) {
			listener.onPageScrolled(position, positionOffset, positionOffsetPixels);
		}
	}

	@Override
	public void onPageSelected(int position) {
		// The page is stored before invalidate so the redraw fills the new circle.
		mCurrentPage = position;
		invalidate();
		if (listener != null) {
			listener.onPageSelected(position);
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		if (listener != null) {
			listener.onPageScrollStateChanged(state);
		}
	}
}
