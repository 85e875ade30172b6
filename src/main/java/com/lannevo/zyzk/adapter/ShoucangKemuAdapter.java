/*
 * Shows saved-question totals per subject as two-line rows, with the subject name on top and the
 * count of saved questions below. A null list gives an empty view. Rows are inflated once and then
 * reused, with their two text views found through the holder stored in the tag.
 */
package com.lannevo.zyzk.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lannevo.zyzk.R;
import com.lannevo.zyzk.http.responsebean.ShoucangKemuListResponseBean.ShoucangKemuListInternalResponseBean;

import java.util.List;

public class ShoucangKemuAdapter extends BaseAdapter {
	
	private List<ShoucangKemuListInternalResponseBean> items;
	
	private Context context;

	public ShoucangKemuAdapter(Context context, List<ShoucangKemuListInternalResponseBean> items) {
		this.items = items;
		this.context = context;
	}
	@Override
	public int getCount() {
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
		ShoucangKemuViewHolder holder = null;
		if (null == convertView) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_two_title, null);
			holder = new ShoucangKemuViewHolder();
			holder.titleView = (TextView) convertView.findViewById(R.id.tv_title);
			holder.summaryView = (TextView) convertView.findViewById(R.id.tv_summary);
			// Storing the holder here is what makes the cast in the else branch valid for any
			// recycled row.
			convertView.setTag(holder);			
		} else {
			holder = (ShoucangKemuViewHolder) convertView.getTag();
		}
		ShoucangKemuListInternalResponseBean item = items.get(position);
		holder.titleView.setText(item.kmname);
		// With an scount of 3 the summary reads "共收藏3道题", three questions saved.
		holder.summaryView.setText("共收藏" + item.scount + "道题");
		return convertView;
	}
	
	class ShoucangKemuViewHolder {
		
		TextView titleView;
		
		TextView summaryView;
	}
}
