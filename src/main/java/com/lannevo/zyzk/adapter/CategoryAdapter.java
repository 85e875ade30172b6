/*
 * Fills a grid from category details, each cell showing its name. Clicking a cell opens
 * GujiListActivity with the category's uuid as "cuuid" and its name as "title", the same extras
 * AvlablesAdapter sends.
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
import com.lannevo.zyzk.http.responsebean.CategoryResponseBean;
import com.lannevo.zyzk.ui.GujiListActivity;

import java.util.List;

/**
 * 古籍分类格子：点一个分类打开该分类的古籍列表
 */
public class CategoryAdapter extends BaseAdapter {
	private List<CategoryResponseBean.Kdetail> categories;
	private Context context;

	public CategoryAdapter(Context context, List<CategoryResponseBean.Kdetail> categories) {
		this.context = context;
		this.categories = categories;
	}

	@Override
	public int getCount() {
		// A null list yields no cells, so the grid never reaches getItem or getView for it.
		return categories == null ? 0 : categories.size();
	}

	@Override
	public Object getItem(int position) {
		return categories.get(position);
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
		// Declared final so the click listener captures the category at this position.
		final CategoryResponseBean.Kdetail category = categories.get(position);
		((TextView) convertView.findViewById(R.id.tv_name)).setText(category.name);
		// Set again on every bind, so a recycled cell opens the category now at its position.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, GujiListActivity.class);
				intent.putExtra("cuuid", category.uuid);
				intent.putExtra("title", category.name);
				context.startActivity(intent);
			}
		});
		return convertView;
	}
}
