/*
 * Shows disease keywords from CjbResponseBean as text cells. Tapping one opens SearchMainActivity
 * with "index" 1 and the keyword's name under "keywords", the same launch that KeywordGridAdapter
 * performs for its own item type.
 */
package com.lannevo.zyzk.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lannevo.zyzk.R;
import com.lannevo.zyzk.http.responsebean.CjbResponseBean.Details;
import com.lannevo.zyzk.ui.SearchMainActivity;

import java.util.List;

/**
 * 疾病关键词格子：点一个关键词在医案里搜索它
 */
public class SearchKeywordAdapter extends BaseAdapter {
	/**
	 * Must be non-null; unlike KeywordGridAdapter, getCount here does not guard against null.
	 */
	private List<Details> keywords;
	private Context context;

	public SearchKeywordAdapter(Context context, List<Details> keywords) {
		this.context = context;
		this.keywords = keywords;
	}

	@Override
	public int getCount() {
		return keywords.size();
	}

	@Override
	public Object getItem(int position) {
		return keywords.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_category_text, parent, false);
		}
		final Details keyword = keywords.get(position);
		((TextView) convertView.findViewById(R.id.tv_name)).setText(keyword.name);
		// The listener is replaced on each bind, so a recycled cell searches for the keyword it
		// now displays. keyword is final so the listener can capture it.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 医案搜索页（与卡片图片相同的标签）
				Intent intent = new Intent(context, SearchMainActivity.class);
				intent.putExtra("index", 1);
				intent.putExtra("keywords", keyword.name);
				context.startActivity(intent);
			}
		});
		return convertView;
	}
}
