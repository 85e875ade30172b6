package com.rennevan.visit.widget.wheelview;

import android.view.View;
import android.view.ViewGroup;

/**
 * 滚轮的数据适配器
 */
public interface WheelViewAdapter {
	// 项的个数
	int getItemsCount();

	// 第 index 项的视图
	View getItem(int index, ViewGroup parent);

	// 空白项的视图（列表两端之外的位置），与普通项等高
	View getEmptyItem(ViewGroup parent);
}
