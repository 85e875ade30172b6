/*
 * Binds a list of bill entries to two-line rows, putting each entry's title in the upper text and
 * its summary in the lower one. The adapter holds the caller's list itself rather than a copy, so
 * edits to it show once the owning view refreshes. A row is inflated only when no recycled view is
 * offered, and its two text views are cached in a holder stored as the view's tag.
 */
package com.lannevo.zyzk.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lannevo.zyzk.R;
import com.lannevo.zyzk.http.responsebean.BillListResponseBean.BillListInternalResponseBean;

import java.util.List;

public class BillListAdapter extends BaseAdapter {
	
	private List<BillListInternalResponseBean> items;
	
	private Context context;

	public BillListAdapter(Context context, List<BillListInternalResponseBean> items) {
		this.items = items;
		this.context = context;
	}
	@Override
	public int getCount() {
		// A null list counts as zero rows, and getItem answers null for it in the same way.
		return null == items ? 0 : items.size();
	}

	@Override
	public Object getItem(int position) {
		return null == items ? null : items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		BillListViewHolder holder = null;
		if (null == convertView) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_two_title1, null);
			holder = new BillListViewHolder();
			holder.titleView = (TextView) convertView.findViewById(R.id.tv_title);
			holder.summaryView = (TextView) convertView.findViewById(R.id.tv_summary);
			// The tag is what lets the else branch below reuse the cached text views without
			// another findViewById lookup.
			convertView.setTag(holder);			
		} else {
			holder = (BillListViewHolder) convertView.getTag();
		}
		BillListInternalResponseBean item = items.get(position);
		holder.titleView.setText(item.title);
		holder.summaryView.setText(item.summary);
		return convertView;
	}
	
	class BillListViewHolder {
		
		TextView titleView;
		
		TextView summaryView;
	}
}
