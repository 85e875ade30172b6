/*
 * Lists categories from wrong-answer records as two-line rows, with the category's bname as title.
 * A null list yields no rows. Recycled rows reuse the text views cached in their tagged holder.
 * Ids equal positions and carry no link to the entry itself.
 */
package com.lannevo.zyzk.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lannevo.zyzk.R;
import com.lannevo.zyzk.http.responsebean.CuotiKindListResponseBean.CuotiKindListInternalResponseBean;

import java.util.List;

public class CuotiKindAdapter extends BaseAdapter {
	
	private List<CuotiKindListInternalResponseBean> items;
	
	private Context context;

	public CuotiKindAdapter(Context context, List<CuotiKindListInternalResponseBean> items) {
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
		CuotiKindViewHolder holder = null;
		if (null == convertView) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_two_title, null);
			holder = new CuotiKindViewHolder();
			holder.titleView = (TextView) convertView.findViewById(R.id.tv_title);
			holder.summaryView = (TextView) convertView.findViewById(R.id.tv_summary);
			convertView.setTag(holder);			
		} else {
			holder = (CuotiKindViewHolder) convertView.getTag();
		}
		CuotiKindListInternalResponseBean item = items.get(position);
		holder.titleView.setText(item.bname);
		// Every row shows the same fixed prompt, roughly "tap to view the history details under
		// this category"; only the title differs between rows.
		holder.summaryView.setText("点击查看当前分类下的历史明细");
		return convertView;
	}
	
	class CuotiKindViewHolder {
		
		TextView titleView;
		
		TextView summaryView;
	}
}
