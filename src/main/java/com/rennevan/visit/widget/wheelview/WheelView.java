/*
 * Holds visibleItems child views, rebuilt from the adapter around currentItem whenever the
 * adapter, the visible count or the current item changes. Positions before 0 or past the end are
 * filled with the adapter's empty items. A touch drag adds up vertical distance, and each time it
 * reaches one item height it calls setCurrentItem one step further. That rebuilds the children and
 * tells the listeners the old and new index. Items change one whole step at a time, without
 * animation.
 */
package com.rennevan.visit.widget.wheelview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 滚轮选择器：竖直排列 visibleItems 个项，当前项居中并处于选中状态；上下拖动逐项切换当前项。
 */
public class WheelView extends LinearLayout {
	private WheelViewAdapter viewAdapter;
	private int currentItem = 0;
	private int visibleItems = 5;
	/**
	 * Listeners are called in the order they were added; adding one twice makes it fire twice.
	 */
	private final List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();
	// 拖动时上次的纵坐标和未满一项高度的累计位移
	private float lastTouchY;
	private float dragOffset;

	public WheelView(Context context) {
		this(context, null);
	}

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
	}

	public WheelViewAdapter getViewAdapter() {
		return viewAdapter;
	}

	/**
	 * 换适配器不改变当前项位置；null 清空滚轮
	 */
	public void setViewAdapter(WheelViewAdapter viewAdapter) {
		// currentItem is not reset, so if it is beyond the new adapter's range, the rebuilt wheel
		// shows empty items around it.
		this.viewAdapter = viewAdapter;
		rebuildItems();
	}

	public int getVisibleItems() {
		return visibleItems;
	}

	public void setVisibleItems(int count) {
		// With zero or a negative count no children are built, and itemHeight returns 0, so drags
		// do nothing.
		visibleItems = count;
		rebuildItems();
	}

	public int getCurrentItem() {
		return currentItem;
	}

	/**
	 * 没有适配器、列表为空或位置越界时不做改变；位置变化时通知监听
	 */
	public void setCurrentItem(int index) {
		if (viewAdapter == null || viewAdapter.getItemsCount() == 0) {
			return;
		}
		if (index < 0 || index >= viewAdapter.getItemsCount()) {
			return;
		}
		// Setting the same index again neither rebuilds nor notifies.
		if (index != currentItem) {
			int old = currentItem;
			currentItem = index;
			rebuildItems();
			notifyChangingListeners(old, currentItem);
		}
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		changingListeners.add(listener);
	}

	protected void notifyChangingListeners(int oldValue, int newValue) {
		for (OnWheelChangedListener listener : changingListeners) {
			listener.onChanged(this, oldValue, newValue);
		}
	}

	/**
	 * 以当前项为中心重建可见的项
	 */
	private void rebuildItems() {
		removeAllViews();
		if (viewAdapter == null) {
			return;
		}
		int count = viewAdapter.getItemsCount();
		// With currentItem 1 and 5 visible, positions -1 to 3 are built, so the top slot is an
		// empty item and item 1 sits in the middle slot.
		int first = currentItem - visibleItems / 2;
		for (int i = first; i < first + visibleItems; i++) {
			View item;
			if (i >= 0 && i < count) {
				item = viewAdapter.getItem(i, this);
				// Only the middle item is marked selected, so item views can style it through
				// their selected state.
				item.setSelected(i == currentItem);
			} else {
				item = viewAdapter.getEmptyItem(this);
			}
			addView(item, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		}
	}

	private int itemHeight() {
		// Uses the first child's laid-out height; before layout it falls back to the view height
		// divided by visibleItems.
		if (getChildCount() > 0 && getChildAt(0).getHeight() > 0) {
			return getChildAt(0).getHeight();
		}
		return visibleItems > 0 ? getHeight() / visibleItems : 0;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isEnabled() || viewAdapter == null) {
			return false;
		}
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				lastTouchY = event.getY();
				dragOffset = 0;
				if (getParent() != null) {
					// Keeps parents such as a ScrollView from taking over the vertical drag.
					getParent().requestDisallowInterceptTouchEvent(true);
				}
				break;
			case MotionEvent.ACTION_MOVE:
				// 手指上移一项的高度，后一项成为当前项；下移则前一项
				dragOffset += lastTouchY - event.getY();
				lastTouchY = event.getY();
				int step = itemHeight();
				if (step <= 0) {
					break;
				}
				// With a step of 40, a 90 px upward drag moves forward two items and keeps 10 px;
				// steps past either end are ignored by setCurrentItem, but their distance is still
				// used up.
				while (dragOffset >= step) {
					dragOffset -= step;
					setCurrentItem(currentItem + 1);
				}
				while (dragOffset <= -step) {
					dragOffset += step;
					setCurrentItem(currentItem - 1);
				}
				break;
			case MotionEvent.ACTION_UP:
				// Calling performClick on UP lets accessibility services treat the touch as a
				// click.
				performClick();
				dragOffset = 0;
				break;
			case MotionEvent.ACTION_CANCEL:
				dragOffset = 0;
				break;
		}
		// Every event is consumed while the wheel is enabled and has an adapter.
		return true;
	}

	@Override
	public boolean performClick() {
		return super.performClick();
	}
}
