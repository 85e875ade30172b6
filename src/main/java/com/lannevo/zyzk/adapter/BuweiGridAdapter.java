/*
 * Fills a grid with one cell per detail entry, showing the entry's name in the cell's single text
 * view. Each call inflates a fresh cell and ignores convertView, so no view holder is kept. The
 * list must be non-null, because getCount and getItem read it without a check.
 */
package com.lannevo.zyzk.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lannevo.zyzk.R;
import com.lannevo.zyzk.http.responsebean.BuweiListResponseBean;

import java.util.List;

public class BuweiGridAdapter extends BaseAdapter {
	
	private List<BuweiListResponseBean.Details> items;
	
	private Context context;

	public BuweiGridAdapter(Context context, List<BuweiListResponseBean.Details> items) {
		this.items = items;
		this.context = context;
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
		// Ids are just positions, so they do not follow an entry if the list is reordered.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View parentLayout = null;
		parentLayout = LayoutInflater.from(context).inflate(R.layout.grid_item_layout1, null);
		TextView tv = (TextView) parentLayout.findViewById(R.id.child_tv);
		tv.setText(items.get(position).name);
		return parentLayout;
	}
}
