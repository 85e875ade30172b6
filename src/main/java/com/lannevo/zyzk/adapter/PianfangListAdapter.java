/*
 * Lists remedies as single-title rows built from each item's name. It reuses recycled rows and
 * leaves click handling to the owning list.
 */
package com.lannevo.zyzk.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lannevo.zyzk.R;
import com.lannevo.zyzk.http.responsebean.PianfangListResponseBean.Pfmfs;

import java.util.List;

/**
 * 偏方秘方列表：每行一个名称。
 */
public class PianfangListAdapter extends BaseAdapter {
	private Context context;
	/**
	 * Held by reference and must be non-null; getCount reads its size without a check.
	 */
	private List<Pfmfs> items;

	public PianfangListAdapter(Context context, List<Pfmfs> items) {
		this.context = context;
		this.items = items;
	}

	@Override
	public int getCount() {
		return items.size();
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
	 * The title is set on every call, including for recycled rows, so no row keeps a previous
	 * item's name.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_one_title, parent, false);
		}
		Pfmfs item = items.get(position);
		((TextView) convertView.findViewById(R.id.tv_title)).setText(item.name);
		return convertView;
	}
}
