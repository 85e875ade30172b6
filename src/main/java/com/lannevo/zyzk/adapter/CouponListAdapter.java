/*
 * Lists coupons one per row, with the coupon type's name as title and a used or available label as
 * summary. Rows are recycled through a RowViewHolder stored as the view's tag, so findViewById
 * runs only when a row is first inflated.
 */
package com.lannevo.zyzk.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lannevo.zyzk.R;
import com.lannevo.zyzk.http.responsebean.CouponListResponseBean.CouponListInternalResponseBean;

import java.util.List;

/**
 * 我的优惠券：类型名称和是否已使用。
 */
public class CouponListAdapter extends BaseAdapter {

	private List<CouponListInternalResponseBean> items;

	private Context context;

	public CouponListAdapter(Context context, List<CouponListInternalResponseBean> items) {
		this.items = items;
		this.context = context;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the list asks for no rows.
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
			convertView = LayoutInflater.from(context).inflate(R.layout.item_two_title1, null);
			holder = new RowViewHolder();
			holder.titleView = (TextView) convertView.findViewById(R.id.tv_title);
			holder.summaryView = (TextView) convertView.findViewById(R.id.tv_summary);
			convertView.setTag(holder);
		} else {
			holder = (RowViewHolder) convertView.getTag();
		}
		CouponListInternalResponseBean item = items.get(position);
		// A coupon without ctype gets an empty title rather than keeping the recycled row's old
		// text.
		holder.titleView.setText(item.ctype == null ? "" : item.ctype.cname);
		// Only a useflag equal to 1 shows the used label; a missing detail or any other value,
		// such as 0, shows the available one.
		holder.summaryView.setText(item.detail != null && item.detail.useflag == 1 ? "已使用" : "可使用");
		return convertView;
	}

	class RowViewHolder {

		TextView titleView;

		TextView summaryView;
	}
}
