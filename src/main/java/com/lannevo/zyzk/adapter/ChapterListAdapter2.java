/*
 * Lists daily practice entries, one row per element, each titled with the date from its ctime. The
 * list must not be null, because getCount calls size() on it directly.
 */
package com.lannevo.zyzk.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lannevo.zyzk.R;
import com.lannevo.zyzk.http.responsebean.MrylChapterListResponseBean.MrylChapterListInternalResponseBean;
import com.rennevan.visit.util.DateUtils;

import java.util.List;

/**
 * 每日一练列表：每行一天。
 */
public class ChapterListAdapter2 extends BaseAdapter {
	private Context context;
	private List<MrylChapterListInternalResponseBean> items;

	public ChapterListAdapter2(Context context, List<MrylChapterListInternalResponseBean> items) {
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
			convertView = LayoutInflater.from(context).inflate(R.layout.item_one_title, parent, false);
		}
		// The title is "《", then the date text from DateUtils.formatDate(ctime), then "》每日一练". The
		// date format itself is set by DateUtils.
		MrylChapterListInternalResponseBean item = items.get(position);
		((TextView) convertView.findViewById(R.id.tv_title)).setText("《" + DateUtils.formatDate(item.ctime) + "》每日一练");
		return convertView;
	}
}
