/*
 * ListView adapter for saved-question chapters. Each ShoucangChapterListInternalResponseBean
 * becomes a two-line row showing the chapter name cpname and a summary that counts its saved
 * questions from scount. Rows are inflated once and reused through a holder kept in the view's
 * tag, and a null list counts as empty.
 */
package com.lannevo.zyzk.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lannevo.zyzk.R;
import com.lannevo.zyzk.http.responsebean.ShoucangChapterListResponseBean.ShoucangChapterListInternalResponseBean;

import java.util.List;

public class ShoucangChapterAdapter extends BaseAdapter{
	private List<ShoucangChapterListInternalResponseBean> items;
	private Context context;
	

	public ShoucangChapterAdapter(Context context,List<ShoucangChapterListInternalResponseBean> items) {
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
		ShoucangChapterViewHolder holder;
		if(convertView==null){
			convertView = LayoutInflater.from(context).inflate(R.layout.item_two_title, null);
			holder = new ShoucangChapterViewHolder();
			
			holder.titleView=(TextView)convertView.findViewById(R.id.tv_title);
			holder.summaryView=(TextView)convertView.findViewById(R.id.tv_summary);
			
			convertView.setTag(holder);
		}else{
			holder=(ShoucangChapterViewHolder)convertView.getTag();
		}
		// This get is reached only for positions below getCount, so a null list never gets here.
		ShoucangChapterListInternalResponseBean item=items.get(position);
		holder.titleView.setText(item.cpname);
		// scount is concatenated as it is, so a count of 0 still shows a row reading zero saved
		// questions.
		holder.summaryView.setText("共收藏"+item.scount+"道题");
		
		return convertView;
	}
	
	
	class ShoucangChapterViewHolder {
		TextView titleView;
		TextView summaryView;
		
	}
}
