/*
 * Lays out prescription entries as grid cells that show fname. Tapping a cell starts
 * FangjiDetailActivity with that entry's fuuid as the fuuid extra. Cells are recycled, and
 * grid_item_layout1 is inflated only when convertView is missing.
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
import com.lannevo.zyzk.http.responsebean.FangjiCategoryDetailResponseBean.Details;
import com.lannevo.zyzk.ui.FangjiDetailActivity;

import java.util.List;

/**
 * 方剂分类下某一功效的方剂格子：点一个方剂打开方剂明细。
 */
public class FangjiCategoryAdapter extends BaseAdapter {
	private Context context;
	private List<Details> items;

	public FangjiCategoryAdapter(Context context, List<Details> items) {
		this.context = context;
		this.items = items;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, giving a grid with no cells.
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
		final Details item = items.get(position);
		((TextView) convertView.findViewById(R.id.child_tv)).setText(item.fname);
		// Rebinds the click on every call so a recycled cell opens the entry it now shows;
		// startActivity runs on the adapter's context.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, FangjiDetailActivity.class);
				intent.putExtra("fuuid", item.fuuid);
				context.startActivity(intent);
			}
		});
		return convertView;
	}
}
