/*
 * Binds a list of Details to grid cells that show only each item's name. The adapter keeps the
 * caller's list by reference, so later changes appear once notifyDataSetChanged is called. Taps
 * are left to the grid that hosts it.
 */
package com.lannevo.zyzk.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lannevo.zyzk.R;
import com.lannevo.zyzk.http.responsebean.JingluoListResponseBean.Details;

import java.util.List;

/**
 * 腧穴格子：显示腧穴名字，点击由所在的格子视图处理
 */
public class JingluoListAdapter extends BaseAdapter {
	/**
	 * Must be non-null, because getCount reads its size without a check.
	 */
	private List<Details> details;
	private Context context;

	public JingluoListAdapter(Context context, List<Details> details) {
		this.context = context;
		this.details = details;
	}

	@Override
	public int getCount() {
		return details.size();
	}

	@Override
	public Object getItem(int position) {
		return details.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Inflates a cell only when the grid passes no recycled one, and always rewrites the text so a
	 * reused cell never keeps an earlier row's name.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.grid_item_layout1, parent, false);
		}
		((TextView) convertView.findViewById(R.id.child_tv)).setText(details.get(position).name);
		return convertView;
	}
}
