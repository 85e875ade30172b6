/*
 * Shows membership prices in the payment dialog as rows with a title, a "¥"-prefixed price and a
 * select marker. The marker mirrors each item's selected flag. No click handling is set here, so
 * selection changes come from code that edits selected and then refreshes the adapter.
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
import com.lannevo.zyzk.http.responsebean.VipPriceListResponseBean.VipPriceListInternalResponseBean;

import java.util.List;

/**
 * 会员价格列表（支付对话框）：名称、价格和选中标记。
 */
public class VipPriceListAdapter extends BaseAdapter {

	private List<VipPriceListInternalResponseBean> items;

	private Context context;

	public VipPriceListAdapter(Context context, List<VipPriceListInternalResponseBean> items) {
		this.items = items;
		this.context = context;
	}

	/**
	 * A null list is treated as empty.
	 */
	@Override
	public int getCount() {
		return null == items ? 0 : items.size();
	}

	/**
	 * Null-safe only for a null list; with a non-null list, an out-of-range position still throws.
	 */
	@Override
	public Object getItem(int position) {
		return null == items ? null : items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * The holder is created with a fresh inflation and read from the tag otherwise. All three
	 * views are then rebound, so a reused row takes the current item's title, price and marker.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		PriceViewHolder holder = null;
		if (null == convertView) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_pay_price, null);
			holder = new PriceViewHolder();
			holder.titleView = (TextView) convertView.findViewById(R.id.tv_title);
			holder.priceView = (TextView) convertView.findViewById(R.id.tv_price);
			holder.selectView = (ImageView) convertView.findViewById(R.id.iv_select);
			convertView.setTag(holder);
		} else {
			holder = (PriceViewHolder) convertView.getTag();
		}
		VipPriceListInternalResponseBean item = items.get(position);
		holder.titleView.setText(item.title);
		holder.priceView.setText("¥" + item.tprice);
		// Sets only the view's selected state; how that looks depends on the iv_select resources.
		// A tprice of 30 above shows as "¥30".
		holder.selectView.setSelected(item.selected);
		return convertView;
	}

	/**
	 * Holds the three views of one row, so recycled rows avoid repeated lookups.
	 */
	class PriceViewHolder {

		TextView titleView;

		TextView priceView;

		ImageView selectView;
	}
}
