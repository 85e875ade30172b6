/*
 * Lists chapters from wrong-answer records as two-line rows: the chapter name as title and a
 * sentence reporting how many answers were given so far. A null list gives zero rows. Otherwise
 * each row is inflated once and later reused through a holder kept in the view's tag. Ids are row
 * positions, so they change if the list is reordered.
 */
package com.lannevo.zyzk.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lannevo.zyzk.R;
import com.lannevo.zyzk.http.responsebean.CuotiChapterListResponseBean.CuotiChapterListInternalResponseBean;

import java.util.List;

public class CuotiChapterAdapter extends BaseAdapter {
	
	private List<CuotiChapterListInternalResponseBean> items;
	
	private Context context;

	public CuotiChapterAdapter(Context context, List<CuotiChapterListInternalResponseBean> items) {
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
		CuotiChapterViewHolder holder = null;
		if (null == convertView) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_two_title, null);
			holder = new CuotiChapterViewHolder();
			holder.titleView = (TextView) convertView.findViewById(R.id.tv_title);
			holder.summaryView = (TextView) convertView.findViewById(R.id.tv_summary);
			// Keeping the holder on the view lets later calls with this convertView skip inflation
			// and lookups.
			convertView.setTag(holder);			
		} else {
			holder = (CuotiChapterViewHolder) convertView.getTag();
		}
		CuotiChapterListInternalResponseBean item = items.get(position);
		holder.titleView.setText(item.cpname);
		// With an rcount of 7 the summary reads "到目前为止，总共答题次数为7次", meaning seven answers in total
		// so far.
		holder.summaryView.setText("到目前为止，总共答题次数为" + item.rcount + "次");
		return convertView;
	}
	
	class CuotiChapterViewHolder {
		
		TextView titleView;
		
		TextView summaryView;
	}
}
