/*
 * Binds purple-diamond purchase options to rows that show a quantity, a price and a toggle image.
 * The toggle's selected state is copied from each entry on every bind. So changing a choice means
 * updating the entry's selected flag and refreshing the adapter. A null list is treated as empty,
 * and rows are recycled through a tagged holder.
 */
package com.lannevo.zyzk.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lannevo.zyzk.R;
import com.lannevo.zyzk.http.responsebean.ZizuanConsumeListResponseBean.Kinds;

import java.util.List;

public class ZizuanConsumeAdapter extends BaseAdapter {
	
	private List<Kinds> items;
	
	private Context context;

	public ZizuanConsumeAdapter(Context context, List<Kinds> items) {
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
		ZizuanConsumeViewHolder holder = null;
		if (null == convertView) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_zizuan_consume, null);
			holder = new ZizuanConsumeViewHolder();
			holder.numberView = (TextView) convertView.findViewById(R.id.tv_shownumber);
			holder.priceView = (TextView) convertView.findViewById(R.id.tv_showprice);
			holder.toggleView = (ImageView) convertView.findViewById(R.id.cb_switch);
			// Caching all three views here keeps reused rows from repeating the three lookups.
			convertView.setTag(holder);			
		} else {
			holder = (ZizuanConsumeViewHolder) convertView.getTag();
		}
		Kinds item = items.get(position);
		holder.numberView.setText(item.shownumber);
		holder.priceView.setText(item.showprice);
		// The selected flag is set on every bind, not only on inflation, so a recycled row never
		// keeps the toggle state of the entry it showed before.
		holder.toggleView.setSelected(item.selected);
		return convertView;
	}
	
	class ZizuanConsumeViewHolder {
		
		TextView numberView;
		
		TextView priceView;
		
		ImageView toggleView;
	}
}
