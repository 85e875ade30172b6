/*
 * Lists subjects one per row using each item's kmname. A null list shows nothing, and taps are
 * handled by the owning list.
 */
package com.lannevo.zyzk.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lannevo.zyzk.R;
import com.lannevo.zyzk.http.responsebean.KemuListResponseBean.KemuListInternalResponseBean;

import java.util.List;

/**
 * 科目列表：一行一个科目名
 */
public class SubjectProgressAdapter extends BaseAdapter {

	private Context context;
	private List<KemuListInternalResponseBean> items;

	public SubjectProgressAdapter(Context context, List<KemuListInternalResponseBean> items) {
		this.context = context;
		this.items = items;
	}

	/**
	 * Returns zero for a null list, so no row is requested and getItem is not reached.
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
	 * Reuses the recycled row when one is given and always rewrites the title, so reused rows
	 * never show a stale subject name.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_one_title, parent, false);
		}
		((TextView) convertView.findViewById(R.id.tv_title)).setText(items.get(position).kmname);
		return convertView;
	}
}
