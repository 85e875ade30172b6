/*
 * Lists prescription search hits in item_two_title rows, putting each hit's name in tv_title and
 * its sresult text in tv_summary. Both strings go through setHighlightText, inherited from
 * HighlightAdapter, which receives the text and its target TextView together.
 */
package com.lannevo.zyzk.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lannevo.zyzk.R;
import com.lannevo.zyzk.http.responsebean.FangjiSearchResultResponseBean.FangjiSearchResultInternalResponseBean;

import java.util.List;

/**
 * 方剂搜索结果：名称和命中的文字，关键字高亮
 */
public class FangjiSearchResultAdapter extends HighlightAdapter {
	private List<FangjiSearchResultInternalResponseBean> items;
	private LayoutInflater inflater;

	public FangjiSearchResultAdapter(Context context, List<FangjiSearchResultInternalResponseBean> items) {
		this.items = items;
		// The inflater is taken from the context once here and reused for every row.
		this.inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		// The list must be non-null; an empty one yields no rows.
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
			convertView = inflater.inflate(R.layout.item_two_title, parent, false);
		}
		FangjiSearchResultInternalResponseBean item = items.get(position);
		setHighlightText(item.name, (TextView) convertView.findViewById(R.id.tv_title));
		setHighlightText(item.sresult, (TextView) convertView.findViewById(R.id.tv_summary));
		return convertView;
	}
}
