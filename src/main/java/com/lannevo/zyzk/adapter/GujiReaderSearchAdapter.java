/*
 * Adapter for in-reader search hits. Each row shows a result's content with the search keyword
 * coloured through HighlightAdapter, and its text colour marks whether the result has been read.
 * Views are reused through a holder stored as the tag. The holder is kept in a field that each
 * getView call overwrites.
 */
package com.lannevo.zyzk.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lannevo.zyzk.R;
import com.lannevo.zyzk.http.responsebean.GujiReaderSearchListResponseBean.GujiReaderSearchListInternalResponseBean;

import java.util.List;

public class GujiReaderSearchAdapter extends HighlightAdapter{
	private Context context;
	private List<GujiReaderSearchListInternalResponseBean> items;
	private LayoutInflater inflater;
	

	public GujiReaderSearchAdapter(Context context,List<GujiReaderSearchListInternalResponseBean> items) {
		this.context=context;
		this.items=items;
		this.inflater = (LayoutInflater) this.context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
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
	 * Maps both null and "" to "", so setHighlightText always gets a non-null string.
	 */
	private String emptyIfNull(String str){
		return TextUtils.isEmpty(str)?"":str;
	}

	GujiReaderViewHolder holder;
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (items == null) {
			return null;
		}
		if(convertView==null){
			convertView = inflater.inflate(R.layout.item_one_title1, parent, false);
			holder = new GujiReaderViewHolder();
			holder.titleView=(TextView)convertView.findViewById(R.id.tv_title);
			
			convertView.setTag(holder);
		}else{
			holder=(GujiReaderViewHolder)convertView.getTag();
		}
		GujiReaderSearchListInternalResponseBean item=items.get(position);
		if(item!=null){
			// A cread of 1 picks general_black. Every other value, including 0, picks
			// set_text_color.
			if(item.cread==1){
				holder.titleView.setTextColor(context.getResources().getColor(R.color.general_black));
			}else{
				holder.titleView.setTextColor(context.getResources().getColor(R.color.set_text_color));
			}
			// Text is written only when a keyword is set. With an empty keyword, setHighlightText
			// returns early and the row keeps its previous text.
			setHighlightText(emptyIfNull(item.content), holder.titleView);
		}
		return convertView;
	}
	
	static class GujiReaderViewHolder {
		TextView titleView;
	}
}
