/*
 * Fills a list view with one row per item from the given list, showing each item's sname in a
 * single-title layout. Rows are reused when the view supplies one, and the adapter reads the list
 * it was given directly.
 */
package com.lannevo.zyzk.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lannevo.zyzk.R;
import com.lannevo.zyzk.http.responsebean.TikuSubListResponseBean.TikuSubListInternalResponseBean;

import java.util.List;

/**
 * 题库种类列表：每行一个种类名字。
 */
public class TikuSubListAdapter extends BaseAdapter {
	private Context context;
	private List<TikuSubListInternalResponseBean> items;

	public TikuSubListAdapter(Context context, List<TikuSubListInternalResponseBean> items) {
		this.context = context;
		this.items = items;
	}

	@Override
	public int getCount() {
		// The list must be non-null, since the constructor stores it unchecked.
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is just the row position, so it does not stay with an item if the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Inflates only when no recycled row is offered, passing parent without attaching so
			// the parent's layout params apply.
			convertView = LayoutInflater.from(context).inflate(R.layout.item_one_title, parent, false);
		}
		TikuSubListInternalResponseBean item = items.get(position);
		((TextView) convertView.findViewById(R.id.tv_title)).setText(item.sname);
		return convertView;
	}
}
