/*
 * Shows price options as rows with a title, the price after a ¥ sign and a selection mark. The
 * mark follows each item's selected flag, so code that changes the flags must call
 * notifyDataSetChanged for the rows to redraw.
 */
package com.lannevo.zyzk.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lannevo.zyzk.R;
import com.lannevo.zyzk.http.responsebean.BuyListResponseBean.BuyListInternalResponseBean;

import java.util.List;

/**
 * 购买价格列表：名称、价格和选中标记。
 */
public class BuyListAdapter extends BaseAdapter {

	private List<BuyListInternalResponseBean> items;

	private Context context;

	public BuyListAdapter(Context context, List<BuyListInternalResponseBean> items) {
		this.items = items;
		this.context = context;
	}

	@Override
	public int getCount() {
		// A null list is shown as empty, and getItem returns null for it instead of throwing.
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
		PriceViewHolder holder = null;
		if (null == convertView) {
			// Inflated without a parent, so the list view supplies the row's layout parameters
			// when it adds the row.
			convertView = LayoutInflater.from(context).inflate(R.layout.item_pay_price, null);
			holder = new PriceViewHolder();
			holder.titleView = (TextView) convertView.findViewById(R.id.tv_title);
			holder.priceView = (TextView) convertView.findViewById(R.id.tv_price);
			holder.selectView = (ImageView) convertView.findViewById(R.id.iv_select);
			convertView.setTag(holder);
		} else {
			holder = (PriceViewHolder) convertView.getTag();
		}
		BuyListInternalResponseBean item = items.get(position);
		holder.titleView.setText(item.title);
		holder.priceView.setText("¥" + item.rprice);
		// The image's selected state follows the item's flag, so a state-list drawable on it can
		// switch between the checked and unchecked look.
		holder.selectView.setSelected(item.selected);
		return convertView;
	}

	class PriceViewHolder {

		TextView titleView;

		TextView priceView;

		ImageView selectView;
	}
}
