/*
 * ListView adapter that lists answer attempts from CuotiAnswerVersionListInternalResponseBean
 * items, one two-line row each, reusing rows through a holder in the view tag. The title numbers
 * attempts in reverse of list order. The summary depends on whether any questions were answered.
 */
package com.lannevo.zyzk.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lannevo.zyzk.R;
import com.lannevo.zyzk.http.responsebean.CuotiAnswerVersionListResponseBean.CuotiAnswerVersionListInternalResponseBean;
import com.rennevan.visit.util.DateUtils;

import java.util.List;

public class CuotiVersionAdapter extends BaseAdapter{
	private List<CuotiAnswerVersionListInternalResponseBean> items;
	private Context context;
	

	public CuotiVersionAdapter(Context context,List<CuotiAnswerVersionListInternalResponseBean> items) {
		this.items = items;
		this.context=context;
	}
	
	@Override
	public int getCount() {
		return items == null ? 0 : items.size();
	}

	@Override
	public Object getItem(int position) {
		return items == null ? null : items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		CuotiViewHolder holder;
		if(convertView==null){
			convertView = LayoutInflater.from(context).inflate(R.layout.item_two_title, null);
			holder = new CuotiViewHolder();
			
			holder.titleView=(TextView)convertView.findViewById(R.id.tv_title);
			holder.summaryView=(TextView)convertView.findViewById(R.id.tv_summary);
			
			convertView.setTag(holder);
		}else{
			holder=(CuotiViewHolder)convertView.getTag();
		}
		CuotiAnswerVersionListInternalResponseBean item=items.get(position);
		// The attempt number is getCount() minus position. With 3 items, position 0 reads attempt
		// 3 and position 2 reads attempt 1.
		holder.titleView.setText("第"+(getCount()-position)+"次作答");
		
		// A positive rcount shows the question count and ctime formatted by DateUtils. A zero or
		// negative rcount shows a fixed not-yet-started message instead.
		if(item.rcount>0){
			holder.summaryView.setText("共答"+item.rcount+"道题，作答时间："+DateUtils.formatTime(item.ctime));
		}else{
			holder.summaryView.setText("此次作答还未开始");
		}
		
		
		return convertView;
	}
	
	class CuotiViewHolder {
		TextView titleView;
		TextView summaryView;
		
	}
}
