/*
 * Shows disease keywords as grid cells. Tapping a cell opens SearchMainActivity with "index" 1 and
 * the item's name under "keywords", so the search starts on that page with the keyword filled in.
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
import com.lannevo.zyzk.model.YianJbCategoryInternalResponseBean;
import com.lannevo.zyzk.ui.SearchMainActivity;

import java.util.List;

/**
 * 疾病关键字格子：点一个关键字，在搜索页的医案页（index 1）搜它。
 */
public class KeywordGridAdapter extends BaseAdapter {
	private Context context;
	private List<YianJbCategoryInternalResponseBean> items;

	public KeywordGridAdapter(Context context, List<YianJbCategoryInternalResponseBean> items) {
		this.context = context;
		this.items = items;
	}

	/**
	 * A null list counts as zero items, so the grid renders empty instead of failing.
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
			convertView = LayoutInflater.from(context).inflate(R.layout.grid_item_layout1, parent, false);
		}
		final YianJbCategoryInternalResponseBean item = items.get(position);
		((TextView) convertView.findViewById(R.id.child_tv)).setText(item.name);
		// The listener is set again on every bind, so a recycled cell starts a search for the item
		// it now shows, not the one it first held. item is final so the anonymous listener can
		// capture it.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, SearchMainActivity.class);
				intent.putExtra("index", 1);
				intent.putExtra("keywords", item.name);
				context.startActivity(intent);
			}
		});
		return convertView;
	}
}
