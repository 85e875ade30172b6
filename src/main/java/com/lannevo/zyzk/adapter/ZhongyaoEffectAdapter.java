/*
 * ListView adapter that lists medicine effects, showing each
 * ZhongyaoMoreEffectListInternalResponseBean as a single-line row with its name. Rows are inflated
 * once and then reused through a holder stored as the view's tag, and a null list reports zero
 * rows.
 */
package com.lannevo.zyzk.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lannevo.zyzk.R;
import com.lannevo.zyzk.http.responsebean.ZhongyaoMoreEffectListResponseBean.ZhongyaoMoreEffectListInternalResponseBean;

import java.util.List;

public class ZhongyaoEffectAdapter extends BaseAdapter{
	private List<ZhongyaoMoreEffectListInternalResponseBean> items;
	private Context context;
	

	public ZhongyaoEffectAdapter(Context context,List<ZhongyaoMoreEffectListInternalResponseBean> items) {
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
		ZhongyaoViewHolder holder;
		if(convertView==null){
			// Inflating with a null parent means the layout params on the row's XML root are not
			// applied.
			convertView = LayoutInflater.from(context).inflate(R.layout.item_one_title, null);
			holder = new ZhongyaoViewHolder();
			
			holder.titleView=(TextView)convertView.findViewById(R.id.tv_title);
			
			convertView.setTag(holder);
		}else{
			holder=(ZhongyaoViewHolder)convertView.getTag();
		}
		// This get is reached only for positions below getCount, which is zero for a null list.
		ZhongyaoMoreEffectListInternalResponseBean item=items.get(position);
		holder.titleView.setText(item.name);
		return convertView;
	}
	
	
	class ZhongyaoViewHolder {
		TextView titleView;
		
	}
}
