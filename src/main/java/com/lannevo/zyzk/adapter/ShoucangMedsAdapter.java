/*
 * ListView adapter for saved medicine entries that shows each ShoucangResponseBean.Meds as a
 * single-line row holding its hanzi text. A holder cached in the view tag lets recycled rows skip
 * the findViewById lookup, and a null list reports zero rows.
 */
package com.lannevo.zyzk.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lannevo.zyzk.R;
import com.lannevo.zyzk.http.responsebean.ShoucangResponseBean;

import java.util.List;

public class ShoucangMedsAdapter extends BaseAdapter{
	private List<ShoucangResponseBean.Meds> items;
	private Context context;
	

	public ShoucangMedsAdapter(Context context,List<ShoucangResponseBean.Meds> items) {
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
		ShoucangMedsViewHolder holder;
		if(convertView==null){
			convertView = LayoutInflater.from(context).inflate(R.layout.item_one_title, null);
			holder = new ShoucangMedsViewHolder();
			
			holder.titleView=(TextView)convertView.findViewById(R.id.tv_title);
			
			convertView.setTag(holder);
		}else{
			holder=(ShoucangMedsViewHolder)convertView.getTag();
		}
		// This get is called only for positions below getCount, so a null list never reaches it.
		ShoucangResponseBean.Meds item=items.get(position);
		holder.titleView.setText(item.hanzi);
		return convertView;
	}
	
	
	class ShoucangMedsViewHolder {
		TextView titleView;
		
	}
}
