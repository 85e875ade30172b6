/*
 * A horizontally scrolling row of TextView tabs built from the pager adapter's count and page
 * titles. setViewPager takes the pager's page-change listener slot and builds the tabs.
 * notifyDataSetChanged must be called again when the pages or their titles change. A swipe, or a
 * tab click through setCurrentItem on the pager, leads to onPageSelected, which recolours the tabs
 * and then forwards the call.
 */
package com.rennevan.visit.widget.tabindicator;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lannevo.zyzk.R;

/**
 * 页签条：一页一个页签，文字取自 ViewPager 适配器的 getPageTitle；点页签翻到那一页，当前页的页签橙色。
 * 它自己监听 ViewPager 的翻页，并转给 setOnPageChangeListener 设的监听。
 */
public class TabPageIndicator extends HorizontalScrollView implements ViewPager.OnPageChangeListener {

	private LinearLayout tabLayout;
	private ViewPager viewPager;
	private ViewPager.OnPageChangeListener listener;

	public TabPageIndicator(Context context) {
		this(context, null);
	}

	public TabPageIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		setHorizontalScrollBarEnabled(false);
		tabLayout = new LinearLayout(context);
		tabLayout.setOrientation(LinearLayout.HORIZONTAL);
		// The tabs go into one LinearLayout because a HorizontalScrollView takes a single child.
		addView(tabLayout, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
	}

	public void setViewPager(ViewPager pager) {
		viewPager = pager;
		// This replaces any page-change listener set on the pager before, so outside code should
		// use this view's setOnPageChangeListener.
		pager.setOnPageChangeListener(this);
		notifyDataSetChanged();
	}

	public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
		this.listener = listener;
	}

	/** 按适配器现在的页重建页签 */
	public void notifyDataSetChanged() {
		tabLayout.removeAllViews();
		PagerAdapter adapter = viewPager == null ? null : viewPager.getAdapter();
		if (adapter == null) {
			return;
		}
		for (int i = 0; i < adapter.getCount(); i++) {
			// A final copy of the index is captured by each tab's click listener.
			final int index = i;
			TextView tab = new TextView(getContext());
			tab.setText(adapter.getPageTitle(i));
			tab.setGravity(Gravity.CENTER);
			// The padding is in raw pixels, so tabs look smaller on denser screens.
			tab.setPadding(30, 20, 30, 20);
			tab.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					viewPager.setCurrentItem(index);
				}
			});
			tabLayout.addView(tab, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.MATCH_PARENT));
		}
		// Recolours right after a rebuild, since no onPageSelected fires for the page already
		// showing.
		setCurrentItem(viewPager.getCurrentItem());
	}

	public void setCurrentItem(int item) {
		for (int i = 0; i < tabLayout.getChildCount(); i++) {
			TextView tab = (TextView) tabLayout.getChildAt(i);
			// An index outside the tab range leaves every tab in the subdued colour.
			tab.setTextColor(getResources().getColor(i == item ? R.color.orange : R.color.text_title_sub));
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
		// Tabs are recoloured before the outside listener hears of the change.
		setCurrentItem(position);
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
