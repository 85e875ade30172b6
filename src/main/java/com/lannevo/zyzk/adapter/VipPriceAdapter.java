/*
 * Shows membership price options, each with a title and a "¥"-prefixed price. A tap hands the
 * tapped item and the adapter's whole item list to an OnVipBuyListener. Row views are cached in a
 * PriceViewHolder kept as the row's tag, so recycled rows skip the findViewById lookups.
 */
package com.lannevo.zyzk.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lannevo.zyzk.R;
import com.lannevo.zyzk.http.responsebean.VipPriceListResponseBean.VipPriceListInternalResponseBean;

import java.util.List;

/**
 * 会员中心的开通价格：点一格即交给 OnVipBuyListener。
 */
public class VipPriceAdapter extends BaseAdapter {

	private List<VipPriceListInternalResponseBean> items;

	private Context context;

	public VipPriceAdapter(Context context, List<VipPriceListInternalResponseBean> items) {
		this.items = items;
		this.context = context;
	}

	/**
	 * A null list gives zero rows.
	 */
	@Override
	public int getCount() {
		return null == items ? 0 : items.size();
	}

	/**
	 * Returns null when the list itself is null. With a non-null list, an out-of-range position
	 * still throws from List.get.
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
	 * 点了一种会员价格
	 */
	public interface OnVipBuyListener {
		/**
		 * Receives the tapped bean and the adapter's own list object, not a copy. Any changes the
		 * receiver makes to those items are what this adapter shows after its next
		 * notifyDataSetChanged.
		 */
		void onBuy(VipPriceListInternalResponseBean bean, List<VipPriceListInternalResponseBean> allSelectionToDisselect);
	}

	/**
	 * Null until setListener is called; until then, taps do nothing.
	 */
	private OnVipBuyListener listener;

	public void setListener(OnVipBuyListener listener) {
		this.listener = listener;
	}

	/**
	 * The holder exists only when a row is inflated here. Otherwise it is read back from the tag,
	 * so every row this adapter creates must carry a PriceViewHolder tag.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		PriceViewHolder holder = null;
		if (null == convertView) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_vip_join, null);
			holder = new PriceViewHolder();
			holder.titleView = (TextView) convertView.findViewById(R.id.tv_title);
			holder.priceView = (TextView) convertView.findViewById(R.id.tv_price);
			convertView.setTag(holder);
		} else {
			holder = (PriceViewHolder) convertView.getTag();
		}
		final VipPriceListInternalResponseBean item = items.get(position);
		holder.titleView.setText(item.title);
		// The price is concatenated after the yen sign, so a tprice of 30 shows as "¥30".
		holder.priceView.setText("¥" + item.tprice);
		// listener is read at click time, not at bind time, so a listener set after the rows are
		// drawn still receives taps.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onBuy(item, items);
				}
			}
		});
		return convertView;
	}

	/**
	 * Caches the title and price views of one row, so a recycled row skips findViewById.
	 */
	class PriceViewHolder {

		TextView titleView;

		TextView priceView;
	}
}
