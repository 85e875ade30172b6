/*
 * Shows one Item per cell with its showname in item_one_title, inflating a cell only when the grid
 * passes no recycled one.
 */
package com.lannevo.zyzk.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lannevo.zyzk.R;
import com.lannevo.zyzk.model.Item;

import java.util.List;

/**
 * 古籍格子：每格一本书的显示名字
 */
public class ItemGridAdapter2 extends BaseAdapter {
	private Context context;
	private List<Item> items;

	public ItemGridAdapter2(Context context, List<Item> items) {
		this.context = context;
		this.items = items;
	}

	@Override
	public int getCount() {
		// Null yields 0, so the grid builds no cells instead of throwing.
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

	/**
	 * Text is replaced each time, which covers cells the grid recycles from other positions.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_one_title, parent, false);
		}
		((TextView) convertView.findViewById(R.id.tv_title)).setText(items.get(position).showname);
		return convertView;
	}
}
