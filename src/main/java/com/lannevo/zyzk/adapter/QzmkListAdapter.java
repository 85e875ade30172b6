/*
 * Lists mock exams in two-line rows, with the title on top and a summary line joining year, total
 * score and duration. A null list displays as empty.
 */
package com.lannevo.zyzk.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lannevo.zyzk.R;
import com.lannevo.zyzk.http.responsebean.QzmkListResponseBean.QzmkListInternalResponseBean;

import java.util.List;

/**
 * 模考列表：标题，下面是年份、总分、时间
 */
public class QzmkListAdapter extends BaseAdapter {

	private Context context;
	private List<QzmkListInternalResponseBean> items;

	public QzmkListAdapter(Context context, List<QzmkListInternalResponseBean> items) {
		this.context = context;
		this.items = items;
	}

	/**
	 * A null list yields zero rows rather than an exception.
	 */
	@Override
	public int getCount() {
		return items == null ? 0 : items.size();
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
			convertView = LayoutInflater.from(context).inflate(R.layout.item_two_title, parent, false);
		}
		// The summary joins the fields with Chinese unit suffixes and two spaces. For example,
		// tscore 100 and mktime 150 make the line end in "100分  150分钟", after the year followed by
		// "年".
		QzmkListInternalResponseBean item = items.get(position);
		((TextView) convertView.findViewById(R.id.tv_title)).setText(item.title);
		((TextView) convertView.findViewById(R.id.tv_summary)).setText(
				item.year + "年  " + item.tscore + "分  " + item.mktime + "分钟");
		return convertView;
	}
}
