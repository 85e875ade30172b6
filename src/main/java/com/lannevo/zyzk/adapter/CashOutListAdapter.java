/*
 * Shows cash-out records as two-line rows. The first line is "提现 ¥" followed by txjg. The second
 * is the status and then ctime formatted by DateUtils.formatTime. Rows are recycled with a holder
 * kept as the view tag.
 */
package com.lannevo.zyzk.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lannevo.zyzk.R;
import com.lannevo.zyzk.http.responsebean.CashOutListResponseBean.CashOutListInternalResponseBean;
import com.rennevan.visit.util.DateUtils;

import java.util.List;

/**
 * 提现记录：金额、状态和申请时间。
 */
public class CashOutListAdapter extends BaseAdapter {

	private List<CashOutListInternalResponseBean> items;

	private Context context;

	public CashOutListAdapter(Context context, List<CashOutListInternalResponseBean> items) {
		this.items = items;
		this.context = context;
	}

	@Override
	public int getCount() {
		// A null list counts as 0 rows, and getItem then returns null.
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
		RowViewHolder holder = null;
		if (null == convertView) {
			// Inflated without a parent, so the list view supplies the row's layout parameters
			// when it adds the row.
			convertView = LayoutInflater.from(context).inflate(R.layout.item_two_title1, null);
			holder = new RowViewHolder();
			holder.titleView = (TextView) convertView.findViewById(R.id.tv_title);
			holder.summaryView = (TextView) convertView.findViewById(R.id.tv_summary);
			convertView.setTag(holder);
		} else {
			holder = (RowViewHolder) convertView.getTag();
		}
		CashOutListInternalResponseBean item = items.get(position);
		holder.titleView.setText("提现 ¥" + item.txjg);
		// Two spaces separate the status from the time text, whose format is set by
		// DateUtils.formatTime.
		holder.summaryView.setText(item.status + "  " + DateUtils.formatTime(item.ctime));
		return convertView;
	}

	class RowViewHolder {

		TextView titleView;

		TextView summaryView;
	}
}
