/*
 * Lists subcategories as one title per row, with the text taken from each item's kname. The
 * adapter sets no click handling, so taps go to whatever listener the owning list view has.
 */
package com.lannevo.zyzk.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lannevo.zyzk.R;
import com.lannevo.zyzk.http.responsebean.PianfangCategoryDetailListResponseBean.PianfangCategoryListInternalResponseBean;

import java.util.List;

/**
 * 偏方小类行：显示小类名字，点击由所在的列表处理
 */
public class PianfangCategoryAdapter extends BaseAdapter {
	/**
	 * Held by reference from the caller and must be non-null, because getCount does not check it.
	 */
	private List<PianfangCategoryListInternalResponseBean> items;
	private Context context;

	public PianfangCategoryAdapter(Context context, List<PianfangCategoryListInternalResponseBean> items) {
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
	 * Inflates item_one_title only when no recycled row is given, then always resets tv_title so
	 * reused rows show the current kname.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_one_title, parent, false);
		}
		((TextView) convertView.findViewById(R.id.tv_title)).setText(items.get(position).kname);
		return convertView;
	}
}
