/*
 * Lists one day's update entries in two-line rows, with tname as the title and detail as the
 * summary. A null list shows no rows.
 */
package com.lannevo.zyzk.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lannevo.zyzk.R;
import com.rennevan.visit.http.responseBean.UpdateRecordListResponseBean.DailyupInternalResponseBean;

import java.util.List;

/**
 * 一天的更新：标题与内容
 */
public class UpdateListAdapter extends BaseAdapter {
	private Context context;
	private List<DailyupInternalResponseBean> items;

	public UpdateListAdapter(Context context, List<DailyupInternalResponseBean> items) {
		this.context = context;
		this.items = items;
	}

	/**
	 * A null list yields zero rows instead of an exception.
	 */
	@Override
	public int getCount() {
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
	 * Both text views are set on each call, so a reused row shows only the current entry.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_two_title, parent, false);
		}
		DailyupInternalResponseBean item = items.get(position);
		((TextView) convertView.findViewById(R.id.tv_title)).setText(item.tname);
		((TextView) convertView.findViewById(R.id.tv_summary)).setText(item.detail);
		return convertView;
	}
}
