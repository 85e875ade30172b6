/*
 * Shows filter options as grid cells whose colours follow each item's selected flag. The adapter
 * only reads that flag, so code that toggles it must call notifyDataSetChanged to repaint the
 * grid.
 */
package com.lannevo.zyzk.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lannevo.zyzk.R;
import com.lannevo.zyzk.http.responsebean.JingluoSelectResponseBean.Details;

import java.util.List;

/**
 * 经络筛选条件格子：选中的格子换底色和字色。
 */
public class JingluoSelectAdapter extends BaseAdapter {
	private Context context;
	/**
	 * Shared with the caller, not copied, and must be non-null because getCount calls size
	 * directly.
	 */
	private List<Details> items;

	public JingluoSelectAdapter(Context context, List<Details> items) {
		this.context = context;
		this.items = items;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Sets text, selected state, text colour and background on every call, because a recycled cell
	 * may come from a row in the opposite state. For example, a selected item gets white text on
	 * the checked colour, and an unselected one gets dark text on the normal colour.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.grid_item_layout1, parent, false);
		}
		Details item = items.get(position);
		TextView nameView = (TextView) convertView.findViewById(R.id.child_tv);
		nameView.setText(item.name);
		nameView.setSelected(item.selected);
		nameView.setTextColor(context.getResources().getColor(item.selected ? R.color.white : R.color.general_black));
		convertView.setBackgroundColor(context.getResources().getColor(item.selected ? R.color.jingluo_select_checked : R.color.jingluo_select_normal));
		return convertView;
	}
}
