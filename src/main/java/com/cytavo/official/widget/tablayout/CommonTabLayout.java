/*
 * Builds a horizontal row of equal-width text tabs from a list of tab entries and tracks which
 * index is current. Clicking a tab that is not current makes it current, recolors every tab and
 * then calls onTabSelect. Clicking the current tab only calls onTabReselect. setCurrentTab changes
 * the selection and recolors without notifying the listener.
 */
package com.cytavo.official.widget.tablayout;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cytavo.official.widget.tablayout.listener.ITabEntity;
import com.cytavo.official.widget.tablayout.listener.OnTabSelectListener;

import java.util.ArrayList;

/**
 * 一排等宽的文字标签：点击选中一个标签并通知监听器，选中的标签文字变色
 */
public class CommonTabLayout extends LinearLayout {
	private static final int COLOR_SELECTED = Color.rgb(0xbd, 0x50, 0x3b);
	private static final int COLOR_UNSELECTED = Color.rgb(0x66, 0x66, 0x66);

	private ArrayList<ITabEntity> tabEntities = new ArrayList<ITabEntity>();
	/**
	 * Index of the selected tab, 0 by default. An index with no matching tab leaves every tab in
	 * the unselected color.
	 */
	private int currentTab;
	private OnTabSelectListener listener;

	public CommonTabLayout(Context context) {
		this(context, null);
	}

	public CommonTabLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
	}

	public void setTabData(ArrayList<ITabEntity> tabEntities) {
		this.tabEntities = tabEntities;
		// Old tab views are removed so that repeated calls replace the tabs rather than append to
		// them; currentTab keeps its earlier value.
		removeAllViews();
		for (int i = 0; i < tabEntities.size(); i++) {
			// A final copy of the loop index is needed so that each click listener captures its
			// own tab position.
			final int position = i;
			TextView tabView = new TextView(getContext());
			tabView.setGravity(Gravity.CENTER);
			tabView.setPadding(0, 20, 0, 20);
			tabView.setText(tabEntities.get(i).getTitle());
			tabView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (currentTab == position) {
						if (listener != null) {
							listener.onTabReselect(position);
						}
					} else {
						setCurrentTab(position);
						if (listener != null) {
							listener.onTabSelect(position);
						}
					}
				}
			});
			// Width 0 with weight 1 splits the row evenly; for example, three tabs each get a
			// third of the width.
			addView(tabView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		}
		// Colors the new tabs right away, so the current tab shows as selected before any click.
		updateTabStyles();
	}

	public void setCurrentTab(int currentTab) {
		this.currentTab = currentTab;
		updateTabStyles();
	}

	public int getCurrentTab() {
		return currentTab;
	}

	public void setOnTabSelectListener(OnTabSelectListener listener) {
		this.listener = listener;
	}

	private void updateTabStyles() {
		for (int i = 0; i < getChildCount(); i++) {
			((TextView) getChildAt(i)).setTextColor(i == currentTab ? COLOR_SELECTED : COLOR_UNSELECTED);
		}
	}
}
