/*
 * Lists coupons as two-line rows: the coupon name as title and its amount with the 元 unit as
 * summary. Both text views are cached in a RowViewHolder kept in the row's tag. A null list yields
 * no rows, and getItem returns null.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lannevo.zyzk.R;
import com.rennevan.visit.http.responseBean.CouponListResponseBean.CouponListInternalResponseBean;

import java.util.List;

/**
 * 问诊优惠券：名称和优惠金额。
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
		// Null list means zero rows, so getView is not called for a null list.
		return null == items ? 0 : items.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns null instead of throwing when no list was given.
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
			// Inflated with no parent, so the item_two_title1 root's layout params are ignored.
			convertView = LayoutInflater.from(context).inflate(R.layout.item_two_title1, null);
			holder = new RowViewHolder();
			holder.titleView = (TextView) convertView.findViewById(R.id.tv_title);
			holder.summaryView = (TextView) convertView.findViewById(R.id.tv_summary);
			convertView.setTag(holder);
		} else {
			holder = (RowViewHolder) convertView.getTag();
		}
		CouponListInternalResponseBean item = items.get(position);
		holder.titleView.setText(item.cname);
		// The unit is appended as text; an amount of 20 shows as "20元".
		holder.summaryView.setText(item.cmoney + "元");
		return convertView;
	}

	/**
	 * A non-static inner class, so each holder keeps a reference to its enclosing adapter
	 * instance.
	 */
	class RowViewHolder {

		TextView titleView;

		TextView summaryView;
	}
}
