/*
 * Lists red-packet cash-out records as two-line rows. The title states the amount redeemed. The
 * summary gives the amount, the diamonds spent, the formatted time and the exchange ratio. A null
 * list gives zero rows. Rows are inflated once and reused through a holder tagged on each view.
 */
package com.lannevo.zyzk.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lannevo.zyzk.R;
import com.lannevo.zyzk.http.responsebean.ZizuanCashOutListResponseBean.ZizuanCashOutListInternalResponseBean;
import com.rennevan.visit.util.DateUtils;

import java.util.List;

public class ZizuanCashOutAdapter extends BaseAdapter {
	
	private List<ZizuanCashOutListInternalResponseBean> items;
	
	private Context context;

	public ZizuanCashOutAdapter(Context context, List<ZizuanCashOutListInternalResponseBean> items) {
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
		CashOutViewHolder holder = null;
		if (null == convertView) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_two_title1, null);
			holder = new CashOutViewHolder();
			holder.titleView = (TextView) convertView.findViewById(R.id.tv_title);
			holder.summaryView = (TextView) convertView.findViewById(R.id.tv_summary);
			convertView.setTag(holder);			
		} else {
			holder = (CashOutViewHolder) convertView.getTag();
		}
		ZizuanCashOutListInternalResponseBean item = items.get(position);
		// Because dprice is a double, string concatenation prints it with a decimal, so 5 shows as
		// "5.0元红包已兑换".
		holder.titleView.setText(item.dprice + "元红包已兑换");
		double dprice = item.dprice;
		int dnumber=item.dnumber;
	    String time=DateUtils.formatTime(item.ctime);
		int cnumber = item.cnumber;
		double cprice = item.cprice;
		// For dprice 5.0, dnumber 500, cnumber 100 and cprice 1.0, the text states that a 5.0-yuan
		// packet was redeemed for 500 purple diamonds at the time shown, with a rate of 100
		// diamonds to 1.0 yuan.
		holder.summaryView.setText(dprice+"元红包通过"+dnumber +"个紫钻于"+time+"进行兑换获取，兑换比例为("+cnumber+"个紫钻)兑换("+cprice+"元)。");
		return convertView;
	}
	
	class CashOutViewHolder {
		
		TextView titleView;
		
		TextView summaryView;
	}
}
