/*
 * ListView adapter that shows each AixqListInternalResponseBean as a two-line row, with ktitle in
 * the title text and ksummary in the summary text. A row is inflated once and then reused through
 * a holder stored as the view's tag, so getView only rebinds text on recycled views. A null list
 * behaves as an empty one.
 */
package com.lannevo.zyzk.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lannevo.zyzk.R;
import com.lannevo.zyzk.http.responsebean.AixqListResponseBean.AixqListInternalResponseBean;

import java.util.List;

public class AixqListAdapter extends BaseAdapter{
	private List<AixqListInternalResponseBean> items;
	private Context context;
	

	public AixqListAdapter(Context context,List<AixqListInternalResponseBean> items) {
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
		AixqViewHolder holder;
		// A new row gets its two TextViews looked up once; a recycled row reads them back from the
		// tag set below.
		if(convertView==null){
			convertView = LayoutInflater.from(context).inflate(R.layout.item_two_title, null);
			holder = new AixqViewHolder();
			
			holder.titleView=(TextView)convertView.findViewById(R.id.tv_title);
			holder.summaryView=(TextView)convertView.findViewById(R.id.tv_summary);
			
			convertView.setTag(holder);
		}else{
			holder=(AixqViewHolder)convertView.getTag();
		}
		// This get is reached only for positions below getCount, which is zero for a null list.
		AixqListInternalResponseBean item=items.get(position);
		holder.titleView.setText(item.ktitle);
		holder.summaryView.setText(item.ksummary);
		return convertView;
	}
	
	
	class AixqViewHolder {
		TextView titleView;
		TextView summaryView;
	}
}
