/*
 * Lists past rounds of assembled wrong-answer tests as two-line rows: a numbered title for the
 * round, and a summary made of its mode, question count and creation time. A null list gives zero
 * rows. Rows are recycled through a holder kept in the view's tag, so each call only rebinds text.
 * Ids equal positions.
 */
package com.lannevo.zyzk.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lannevo.zyzk.R;
import com.lannevo.zyzk.http.responsebean.SjztCuotiChapterListResponseBean.SjztCuotiChapterListInternalResponseBean;
import com.rennevan.visit.util.DateUtils;

import java.util.List;

public class SjztCuotiChapterAdapter extends BaseAdapter {
	
	private List<SjztCuotiChapterListInternalResponseBean> items;
	
	private Context context;

	public SjztCuotiChapterAdapter(Context context, List<SjztCuotiChapterListInternalResponseBean> items) {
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
		SjztCuotiChapterViewHolder holder = null;
		if (null == convertView) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_two_title, null);
			holder = new SjztCuotiChapterViewHolder();
			holder.titleView = (TextView) convertView.findViewById(R.id.tv_title);
			holder.summaryView = (TextView) convertView.findViewById(R.id.tv_summary);
			// On reuse, the else branch casts this tag back, so only views inflated here may be
			// passed in as convertView.
			convertView.setTag(holder);			
		} else {
			holder = (SjztCuotiChapterViewHolder) convertView.getTag();
		}
		SjztCuotiChapterListInternalResponseBean item = items.get(position);
		// The round number is wrapped in ordinal text, so an onumber of 2 shows "第2次组题", the
		// second assembled test.
		holder.titleView.setText("第" + item.onumber + "次组题");
		// For example, a shuliang of 20 appears as "题量：20", followed by ctime as formatted by
		// DateUtils.formatTime.
		holder.summaryView.setText("模式：" + item.moshi + "，题量：" + item.shuliang + "，时间：" + DateUtils.formatTime(item.ctime));
		return convertView;
	}
	
	class SjztCuotiChapterViewHolder {
		
		TextView titleView;
		
		TextView summaryView;
	}
}
