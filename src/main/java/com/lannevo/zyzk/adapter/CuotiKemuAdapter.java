/*
 * Lists subjects from wrong-answer records, one two-line row each, with the subject name as title
 * and the number of answers given so far as summary. A null list is treated as empty. Rows are
 * inflated only when no recycled view arrives, and a tagged holder caches their text views so that
 * reuse avoids repeated lookups.
 */
package com.lannevo.zyzk.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lannevo.zyzk.R;
import com.lannevo.zyzk.http.responsebean.CuotiKemuListResponseBean.CuotiKemuListInternalResponseBean;

import java.util.List;

public class CuotiKemuAdapter extends BaseAdapter {
	
	private List<CuotiKemuListInternalResponseBean> items;
	
	private Context context;

	public CuotiKemuAdapter(Context context, List<CuotiKemuListInternalResponseBean> items) {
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
		CuotiKemuViewHolder holder = null;
		if (null == convertView) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_two_title, null);
			holder = new CuotiKemuViewHolder();
			holder.titleView = (TextView) convertView.findViewById(R.id.tv_title);
			holder.summaryView = (TextView) convertView.findViewById(R.id.tv_summary);
			// Later calls read this tag back in the else branch; both branches leave holder
			// pointing at this row's views.
			convertView.setTag(holder);			
		} else {
			holder = (CuotiKemuViewHolder) convertView.getTag();
		}
		CuotiKemuListInternalResponseBean item = items.get(position);
		holder.titleView.setText(item.kmname);
		// An rcount of 12 gives "到目前为止，总共答题次数为12次", a total of twelve answers.
		holder.summaryView.setText("到目前为止，总共答题次数为" + item.rcount + "次");
		return convertView;
	}
	
	class CuotiKemuViewHolder {
		
		TextView titleView;
		
		TextView summaryView;
	}
}
