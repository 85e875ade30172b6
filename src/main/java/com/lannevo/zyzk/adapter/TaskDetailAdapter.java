/*
 * Shows tasks from WabaoRewuDetailResponse as rows with a name and a status label. A null list
 * gives no rows, and the adapter itself reacts to no taps.
 */
package com.lannevo.zyzk.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lannevo.zyzk.R;
import com.lannevo.zyzk.wabao.http.response.WabaoRewuDetailResponse.Details;

import java.util.List;

/**
 * 挖宝任务格子：任务名字与完成状态
 */
public class TaskDetailAdapter extends BaseAdapter {
	private Context context;
	private List<Details> details;

	public TaskDetailAdapter(Context context, List<Details> details) {
		this.context = context;
		this.details = details;
	}

	/**
	 * A null list is treated as empty.
	 */
	@Override
	public int getCount() {
		return details == null ? 0 : details.size();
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
	 * The status label is chosen from detail.complete: true shows "已完成" and false shows "去完成".
	 * Both views are set on every bind so a recycled row never keeps the other state.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_task_detail, parent, false);
		}
		Details detail = details.get(position);
		((TextView) convertView.findViewById(R.id.tv_name)).setText(detail.name);
		((TextView) convertView.findViewById(R.id.tv_status)).setText(detail.complete ? "已完成" : "去完成");
		return convertView;
	}
}
