/*
 * Binds herb entries to item_zhongyao rows, reusing convertView when given: name, aliases joined
 * with 、 (or 暂无别名 when there are none), and msdpy in square brackets. getCount reads items.size()
 * directly, so the list must be non-null before the adapter is attached.
 */
package com.lannevo.zyzk.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lannevo.zyzk.R;
import com.lannevo.zyzk.model.ZhongyaoInternalResponseBean;

import java.util.List;

/**
 * 中药列表：名字、别名、首字母拼音。
 */
public class ZhongyaoAdapter extends BaseAdapter {
	private Context context;
	private List<ZhongyaoInternalResponseBean> items;

	public ZhongyaoAdapter(Context context, List<ZhongyaoInternalResponseBean> items) {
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

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_zhongyao, parent, false);
		}
		ZhongyaoInternalResponseBean item = items.get(position);
		((TextView) convertView.findViewById(R.id.tv_name)).setText(item.mname);
		// The separator goes only before the second and later aliases, so A and B give "A、B". A
		// null alias list and an empty one both leave the builder empty and fall back to 暂无别名.
		StringBuilder aliases = new StringBuilder();
		if (item.alias != null) {
			for (ZhongyaoInternalResponseBean.Alias alias : item.alias) {
				if (aliases.length() > 0) {
					aliases.append("、");
				}
				aliases.append(alias.aname);
			}
		}
		((TextView) convertView.findViewById(R.id.tv_summary1)).setText(aliases.length() > 0 ? aliases.toString() : "暂无别名");
		((TextView) convertView.findViewById(R.id.tv_summary2)).setText("[" + item.msdpy + "]");
		return convertView;
	}
}
