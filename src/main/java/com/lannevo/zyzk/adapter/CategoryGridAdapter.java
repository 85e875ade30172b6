/*
 * Shows category cells with each item's name and reports a clicked item to a single listener
 * instead of starting a screen. The click handler reads the listener field only when a click
 * happens, so cells bound earlier still reach the latest listener. Clicks are ignored while no
 * listener is set.
 */
package com.lannevo.zyzk.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lannevo.zyzk.R;
import com.lannevo.zyzk.model.YianJbCategoryInternalResponseBean;

import java.util.List;

/**
 * 分类格子（如医家索引）：点一格交给监听者。
 */
public class CategoryGridAdapter extends BaseAdapter {

	/**
	 * 选中某一格
	 */
	public interface OnCategorySelectedListener {
		void onCategorySelected(YianJbCategoryInternalResponseBean dbean);
	}

	private Context context;
	private List<YianJbCategoryInternalResponseBean> items;
	/**
	 * Only one listener is held at a time; setting another replaces the earlier one.
	 */
	private OnCategorySelectedListener listener;

	public CategoryGridAdapter(Context context, List<YianJbCategoryInternalResponseBean> items) {
		this.context = context;
		this.items = items;
	}

	public void setOnCategorySelectedListener(OnCategorySelectedListener listener) {
		this.listener = listener;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the grid then shows no cells.
		return items == null ? 0 : items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.grid_item_layout1, parent, false);
		}
		final YianJbCategoryInternalResponseBean item = items.get(position);
		((TextView) convertView.findViewById(R.id.child_tv)).setText(item.name);
		// Set again on every bind, so a recycled cell reports the item now at its position.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onCategorySelected(item);
				}
			}
		});
		return convertView;
	}
}
