/*
 * Lists XfxaListInternalResponseBean entries as item_two_title rows, with title in tv_title and
 * summary in tv_summary, reusing a recycled row when one is passed in.
 */
package com.lannevo.zyzk.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lannevo.zyzk.R;
import com.lannevo.zyzk.http.responsebean.XfxaListResponseBean.XfxaListInternalResponseBean;

import java.util.List;

/**
 * 新案新方列表：标题与摘要
 */
public class HerbAdapter extends BaseAdapter {
	private Context context;
	private List<XfxaListInternalResponseBean> items;

	public HerbAdapter(Context context, List<XfxaListInternalResponseBean> items) {
		this.context = context;
		this.items = items;
	}

	@Override
	public int getCount() {
		// A null list is treated as empty rather than failing on size().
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
			convertView = LayoutInflater.from(context).inflate(R.layout.item_two_title, parent, false);
		}
		// Both texts are set on every bind, so a recycled row never mixes one entry's title with
		// another's summary.
		XfxaListInternalResponseBean item = items.get(position);
		((TextView) convertView.findViewById(R.id.tv_title)).setText(item.title);
		((TextView) convertView.findViewById(R.id.tv_summary)).setText(item.summary);
		return convertView;
	}
}
